package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import app.dealer.ui.PostBoardFragment;
import app.net.UserPrefs;
import stubserver.PushEndpoint;

/**
 * Push messages: the device's token and registration, a message arriving, the post board, the
 * message detail, geofenced messages and the message count. Native graphics: a bitmap file read
 * while a task rewrites it decodes to null, as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends AppTest {

    /** The clickable view that holds a TextView with this text. */
    static View clickableWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (v != null && !v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static PostBoardFragment openPostBoard(ActionBarTabs home) {
        clickableWithText(StartTest.homeFragment(home).getView(), "Messages").performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PostBoardFragment);
        PostBoardFragment board = (PostBoardFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> board.loadingLayout != null && board.loadingLayout.getVisibility() == View.GONE && board.contentLayout.getVisibility() == View.VISIBLE);
        return board;
    }

    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> subjects = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.proPostBoardMessageDetailSubject)).getText().toString());
        }
        return subjects;
    }

    /** Firebase hands the service a data message. */
    static void deliver(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("dealer@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(FCMService.class).onMessageReceived(message.build());
    }

    /** The next screen the activity starts of that class (a first run also shows the welcome). */
    static Intent nextStarted(Activity activity, Class<?> type) {
        Intent next;
        do {
            next = nextStarted(activity);
        } while (!next.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /** What a tap on the notification starts: its intent, which must be immutable. */
    static Intent tap(Notification notification) {
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception {
        Robolectric.setupService(FCMService.class).onNewToken("token-device-1");
        ActionBarTabs home = startApp();
        waitFor(() -> "token-device-1".equals(UserPrefs.getLastRegistrationIdServer(home)));
        assertEquals("101", PushEndpoint.current.devices.get("token-device-1").get("location_id"));
        assertEquals("0", PushEndpoint.current.devices.get("token-device-1").get("customer_id"));
    }

    @Test
    public void arrivingMessageIsNotifiedAndOpensItsDetail() throws Exception {
        startApp();
        deliver("message_id", "301", "type", "sales");
        Notification notification = notification(1);
        assertEquals("DealerApp", notification.getChannelId());
        assertNotNull(notification.getLargeIcon());
        assertEquals("Spring Sale Weekend: 0% APR on every new sedan", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent detail = nextStarted(launch(tap(notification)), PushMessageDetailActivity.class);
        assertEquals("301", ((PushMessage) detail.getParcelableExtra("pushMessage")).messageId);
    }

    @Test
    public void dropOffMessageIsBroadcastAndNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        deliver("type", "vdo", "msg_type", "ready_for_pickup", "message", "Your vehicle is ready for pickup");
        Notification notification = notification(1337);
        assertEquals("DealerApp", notification.getChannelId());
        assertEquals("Your vehicle is ready for pickup", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(VehicleDropOffActivity.class.getName(), tap(notification).getComponent().getClassName());
        assertEquals("ready_for_pickup", UserPrefs.getVdoStatus(app));

        // A chat message counts as unread for the toolbar badge and leaves the status as it was.
        deliver("type", "vdo", "msg_type", "chat", "message", "Advisor: we found a worn belt");
        waitFor(() -> app.getSharedPreferences("UserData", 0).getInt("unread_vdo_messages", 0) == 1);
        assertEquals("Advisor: we found a worn belt", notification(1337).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ready_for_pickup", UserPrefs.getVdoStatus(app));
    }

    @Test
    public void postBoardShowsTheLocationsMessagesNewestFirst() throws Exception {
        ActionBarTabs home = startApp();
        PostBoardFragment board = openPostBoard(home);
        assertNotNull(((ImageView) board.getView().findViewById(R.id.postBoardBgLayout)).getDrawable());
        assertEquals(View.VISIBLE, board.listView.getVisibility());
        // Not the other location's message, the expired one or anyone's own messages.
        assertEquals("[Oil Change Special, Spring Sale Weekend, Welcome to Downtown]", rows(board.listView).toString());

        board.listView.getChildAt(1).performClick();
        Intent detail = nextStarted(home, PushMessageDetailActivity.class);
        assertEquals("301", ((PushMessage) detail.getParcelableExtra("pushMessage")).messageId);
    }

    @Test
    public void personalTabShowsTheCustomersOwnMessages() throws Exception {
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "customerId", "501");
        PostBoardFragment board = openPostBoard(startApp());
        board.rightTabButton.performClick();
        assertEquals(View.VISIBLE, board.personalListView.getVisibility());
        assertEquals(View.GONE, board.listView.getVisibility());
        assertEquals("[Your Vehicle Is Ready, Thanks For Your Visit]", rows(board.personalListView).toString());
        TextView unread = board.personalListView.getChildAt(0).findViewById(R.id.proPostBoardMessageDetailSubject);
        TextView read = board.personalListView.getChildAt(1).findViewById(R.id.proPostBoardMessageDetailSubject);
        assertTrue(unread.getTypeface().isBold());
        assertTrue(read.getTypeface() == null || !read.getTypeface().isBold());

        board.leftTabButton.performClick();
        assertEquals(View.VISIBLE, board.listView.getVisibility());
        assertEquals(View.GONE, board.personalListView.getVisibility());
    }

    @Test
    public void postBoardEmptyAndOffline() throws Exception {
        ActionBarTabs home = startApp();
        PostBoardFragment board = openPostBoard(home);
        // An unregistered device without a customer has no messages of its own.
        board.rightTabButton.performClick();
        assertEquals(View.VISIBLE, board.emptyLayout.getVisibility());

        goOffline();
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        waitFor(() -> board.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, board.emptyLayout.getVisibility());
        assertEquals("You must be connected to the internet to see messages.",
                ((TextView) board.getView().findViewById(R.id.proPostBoardEmptyTextViewSmall)).getText().toString());
    }
}
