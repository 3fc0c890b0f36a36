/*
 * Robolectric tests for push messaging: FCM tokens registered with the local DealerServer, data
 * messages handed to FCMService, notifications and their tap intents, the post board's two lists,
 * the message detail screen, geofence entries and the message count file. The static helpers do
 * the user's and the platform's part. They tap views found by text, lay out RecyclerViews so rows
 * exist, build RemoteMessages and geofence intents, and pull started intents by class.
 * serveVideoHost replaces the JVM-wide ProxySelector so one host's requests are held and then sent
 * to the local server; restoreNetwork puts the saved default back after every test.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dealer.ui.PostBoardFragment;
import app.net.UserPrefs;
import stubserver.DealerServer;
import stubserver.Endpoints;
import stubserver.MailEndpoint;
import stubserver.PushEndpoint;

/**
 * Push messages: the device's token and registration, a message arriving, the post board, the
 * message detail, geofenced messages and the message count.
 */
public class PushTest extends AppTest {

    /**
     * The default selector captured when the class loads, kept so restoreNetwork can reinstall it
     * after a test replaces it.
     */
    public static final ProxySelector NETWORK = ProxySelector.getDefault();

    /**
     * The video host's thumbnails come from the stand-in: requests to its host go there once
     * released opens (or after 5 s).
     */
    static void serveVideoHost(String host, CountDownLatch released) {
        // Replaces the process-wide default. URIs for any other host go direct; the named host
        // blocks until released counts down or five seconds pass (await's result is ignored, so
        // the request goes on either way), then goes through an HTTP proxy at localhost on the
        // running DealerServer's port. Holding the request lets a test check the screen before the
        // thumbnail arrives.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!host.equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                try {
                    released.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt while waiting fails the test rather than letting the request
                    // through early.
                    throw new AssertionError(e);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", DealerServer.running.port)));
            }

            // Failed connections are ignored: no retry and no fallback to a direct connection.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Runs after every test so a selector installed by serveVideoHost cannot hold or redirect
     * requests in later tests.
     */
    @After
    public void restoreNetwork() {
        ProxySelector.setDefault(NETWORK);
    }

    /** The clickable view that holds a TextView with this text. */
    static View clickableWithText(View view, String text) {
        // Depth-first, children in index order, so the first match wins. On a TextView whose text
        // matches exactly, walks up the parents to the first clickable one: a label inside a plain
        // layout inside a clickable card returns the card. Returns null when nothing matches.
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
        // Taps the home fragment's Messages tile, then waits for the content frame to hold a
        // PostBoardFragment.
        clickableWithText(StartTest.homeFragment(home).getView(), "Messages").performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PostBoardFragment);
        PostBoardFragment board = (PostBoardFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // loadingLayout is null until the fragment's view exists, so it is checked first. The
        // board counts as loaded once loading is gone and content is visible.
        waitFor(() -> board.loadingLayout != null && board.loadingLayout.getVisibility() == View.GONE && board.contentLayout.getVisibility() == View.VISIBLE);
        return board;
    }

    static List<String> rows(RecyclerView list) {
        // A RecyclerView binds no rows until it is measured and laid out, so the list gets an
        // exact 480 by 4000 pixel layout, tall enough to bind every row of these short lists. The
        // subjects come back in child order, which is their on-screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> subjects = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.proPostBoardMessageDetailSubject)).getText().toString());
        }
        return subjects;
    }

    /** The user taps the board's row and the detail screen opens. */
    static PushMessageDetailActivity openMessage(ActionBarTabs home, PostBoardFragment board, int row) throws Exception {
        // rows() is called first so the child views exist; row is a child index in that order.
        rows(board.listView);
        board.listView.getChildAt(row).performClick();
        return launch(nextStarted(home, PushMessageDetailActivity.class));
    }

    /** Firebase hands the service a data message. */
    static void deliver(String... data) {
        // data alternates key and value, so an odd count throws on the missing value. setupService
        // creates FCMService, and onMessageReceived is called on it directly, as Firebase would.
        RemoteMessage.Builder message = new RemoteMessage.Builder("dealer@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(FCMService.class).onMessageReceived(message.build());
    }

    /** The next screen the activity starts of that class (a first run also shows the welcome). */
    static Intent nextStarted(Activity activity, Class<?> type) {
        Intent next;
        // Takes started intents in order and drops the ones for other classes, such as the welcome
        // screen on a first run.
        do {
            next = nextStarted(activity);
        } while (!next.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /** What a tap on the notification starts: its intent, which must be immutable. */
    static Intent tap(Notification notification) {
        // The tap's PendingIntent must carry FLAG_IMMUTABLE; the intent saved inside it is
        // returned for the test to launch or inspect.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted from background work, so this polls until the manager holds one
        // with that id.
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    /** Play services tell the service that the device entered the messages' geofences. */
    static void enterGeofences(String... messageIds) {
        // Each id becomes an enter geofence, a 200 m circle that never expires, written to a
        // Parcel and marshalled to bytes, the form the geofence_list extra carries. The Parcel is
        // recycled once its bytes are copied out.
        ArrayList<byte[]> geofences = new ArrayList<byte[]>();
        for (String id : messageIds) {
            Parcel parcel = Parcel.obtain();
            ((Parcelable) new Geofence.Builder().setRequestId(id).setCircularRegion(40.7128, -74.0060, 200)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()).writeToParcel(parcel, 0);
            geofences.add(parcel.marshall());
            parcel.recycle();
        }
        Intent event = new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionsIntentService.class);
        event.putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
        event.putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
        // handleIntent runs the service's work synchronously, so the geofence's notification is
        // posted by the time this returns.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, event).create().handleIntent();
    }

    @Test
    public void newTokenIsRegisteredAndSentAgainUntilTheServerHasIt() throws Exception {
        // The token arrives before the app starts; once started, the app registers it with
        // location 101 and customer 0, there being no profile yet.
        Robolectric.setupService(FCMService.class).onNewToken("token-device-1");
        ActionBarTabs home = startApp();
        waitFor(() -> "token-device-1".equals(UserPrefs.getLastRegistrationIdServer(home)));
        assertEquals("101", MailEndpoint.devices.get("token-device-1").get("location_id"));
        assertEquals("0", MailEndpoint.devices.get("token-device-1").get("customer_id"));

        // A new token, while the server can't be reached, is sent on a later start.
        Robolectric.setupService(FCMService.class).onNewToken("token-device-2");
        // With the server stopped, finishAppTasks lets the failed attempt end; the last id the
        // server acknowledged must still be the first token.
        DealerServer.stop();
        launch(new Intent(home, ActionBarTabs.class));
        finishAppTasks();
        assertEquals("token-device-1", UserPrefs.getLastRegistrationIdServer(home));

        // After the server restarts, the next launch sends the second token.
        DealerServer.start();
        launch(new Intent(home, ActionBarTabs.class));
        waitFor(() -> "token-device-2".equals(UserPrefs.getLastRegistrationIdServer(home)));
        assertTrue(MailEndpoint.devices.containsKey("token-device-2"));
    }

    @Test
    public void arrivingMessageIsNotifiedAndOpensItsDetail() throws Exception {
        startApp();
        // Message 301 of type sales becomes notification id 1 on the DealerApp channel, with a
        // large icon and the message's title; its tap leads, via the launched screen, to the
        // detail for 301.
        deliver("message_id", "301", "type", "sales");
        Notification notification = notification(1);
        assertEquals("DealerApp", notification.getChannelId());
        assertNotNull(notification.getLargeIcon());
        assertEquals("Spring Sale Weekend: 0% APR on every new sedan", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent detail = nextStarted(launch(tap(notification)), PushMessageDetailActivity.class);
        assertEquals("301", ((PushMessage) detail.getParcelableExtra("pushMessage")).messageId);
    }

    @Test
    public void messagesForOtherLocationsAreNotNotifiedAndPreviewsOpenTheirDetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.saveString(app, "customerId", "501");
        startApp();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Customer 501 gets no notification for general message 303; finishAppTasks lets its
        // handling end first, so the zero count is not read too early.
        deliver("message_id", "303", "type", "general");
        finishAppTasks();
        assertEquals(0, shadowOf(manager).size());

        // The customer's own message, found in UserMessages.json.
        deliver("message_id", "401", "type", "preview");
        // The preview's tap intent targets the detail screen directly and carries the message
        // found for the customer.
        Intent tap = tap(notification(1));
        assertEquals(PushMessageDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Your Vehicle Is Ready", ((PushMessage) tap.getParcelableExtra("pushMessage")).subject);
    }

    @Test
    public void dropOffMessageIsBroadcastAndNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Drop-off messages use notification id 1337, show the message text and open
        // VehicleDropOffActivity; ready_for_pickup is stored as the status.
        deliver("type", "vdo", "msg_type", "ready_for_pickup", "message", "Your vehicle is ready for pickup");
        Notification notification = notification(1337);
        assertEquals("DealerApp", notification.getChannelId());
        assertEquals("Your vehicle is ready for pickup", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(VehicleDropOffActivity.class.getName(), tap(notification).getComponent().getClassName());
        assertEquals("ready_for_pickup", UserPrefs.getVdoStatus(app));

        // A chat message counts as unread for the toolbar badge and leaves the status as it was.
        deliver("type", "vdo", "msg_type", "chat", "message", "Advisor: we found a worn belt");
        // The chat replaces the same notification's text, so the test waits for the new text on id
        // 1337.
        waitFor(() -> "Advisor: we found a worn belt".equals(notification(1337).extras.getString(Notification.EXTRA_TEXT)));
        // The unread count sits in the UserData preferences under unread_vdo_messages.
        assertEquals(1, app.getSharedPreferences("UserData", 0).getInt("unread_vdo_messages", 0));
        assertEquals("ready_for_pickup", UserPrefs.getVdoStatus(app));
    }

    @Test
    public void postBoardShowsTheLocationsMessagesNewestFirst() throws Exception {
        ActionBarTabs home = startApp();
        PostBoardFragment board = openPostBoard(home);
        assertNotNull(((ImageView) board.getView().findViewById(R.id.postBoardBgLayout)).getDrawable());
        assertEquals(View.VISIBLE, board.listView.getVisibility());
        // Not the other location's message, the expired one or anyone's own messages.
        assertEquals("[Oil Change Special, Spring Sale Weekend, Free Brake Check, Welcome to Downtown]", rows(board.listView).toString());

        // Row 1 is Spring Sale Weekend, so its detail carries message 301.
        board.listView.getChildAt(1).performClick();
        Intent detail = nextStarted(home, PushMessageDetailActivity.class);
        assertEquals("301", ((PushMessage) detail.getParcelableExtra("pushMessage")).messageId);
    }

    @Test
    public void personalTabShowsTheCustomersOwnMessages() throws Exception {
        // Customer 501 has two messages of their own: the first is unread and shown bold, the
        // second read, with a normal or unset typeface.
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "customerId", "501");
        PostBoardFragment board = openPostBoard(startApp());
        board.rightTabButton.performClick();
        assertEquals(View.VISIBLE, board.personalListView.getVisibility());
        assertEquals(View.GONE, board.listView.getVisibility());
        assertEquals("[Your Vehicle Is Ready, Thanks For Your Visit]", rows(board.personalListView).toString());
        TextView unread = board.personalListView.getChildAt(0).findViewById(R.id.proPostBoardMessageDetailSubject);
        TextView read = board.personalListView.getChildAt(1).findViewById(R.id.proPostBoardMessageDetailSubject);
        assertEquals(Typeface.BOLD, unread.getTypeface().getStyle());
        assertTrue(read.getTypeface() == null || read.getTypeface().getStyle() == Typeface.NORMAL);

        // The tabs swap which list is visible; the other is GONE.
        board.leftTabButton.performClick();
        assertEquals(View.VISIBLE, board.listView.getVisibility());
        assertEquals(View.GONE, board.personalListView.getVisibility());

        // Back from one's own message returns to the board's personal tab.
        board.rightTabButton.performClick();
        rows(board.personalListView);
        board.personalListView.getChildAt(0).performClick();
        PushMessageDetailActivity detail = launch(nextStarted(board.getActivity(), PushMessageDetailActivity.class));
        // finishAppTasks lets the detail's background work end before back is pressed.
        finishAppTasks();
        detail.onBackPressed();
        // Back starts a new ActionBarTabs, which must open the board on tab index 2, the personal
        // list.
        ActionBarTabs tabs = launch(nextStarted(detail));
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PostBoardFragment);
        PostBoardFragment back = (PostBoardFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> back.loadingLayout.getVisibility() == View.GONE && back.personalListView.getVisibility() == View.VISIBLE);
        assertEquals(2, back.tabIndex);
        // The message opened is kept as read (by the dealer's server, for the customer).
        rows(back.personalListView);
        // The opened message now loads as read, so its subject is no longer bold.
        TextView opened = back.personalListView.getChildAt(0).findViewById(R.id.proPostBoardMessageDetailSubject);
        assertTrue(opened.getTypeface() == null || opened.getTypeface().getStyle() == Typeface.NORMAL);
    }

    @Test
    public void postBoardEmptyAndOffline() throws Exception {
        ActionBarTabs home = startApp();
        PostBoardFragment board = openPostBoard(home);
        // An unregistered device without a customer has no messages of its own.
        board.rightTabButton.performClick();
        assertEquals(View.VISIBLE, board.emptyLayout.getVisibility());

        goOffline();
        // The refresh goes through home's options menu; with the network off, the board ends
        // loading and shows the offline message in the empty layout.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        waitFor(() -> board.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, board.emptyLayout.getVisibility());
        assertEquals("You must be connected to the internet to see messages.",
                ((TextView) board.getView().findViewById(R.id.proPostBoardEmptyTextViewSmall)).getText().toString());
    }

    @Test
    public void detailShowsTheBodyVideosAndActions() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        // Requests for the thumbnail host are held on the latch, so the gallery's first item is
        // still null when the screen first shows.
        serveVideoHost("img.youtube.com", shown);
        ActionBarTabs home = startApp();
        PushMessageDetailActivity detail = openMessage(home, openPostBoard(home), 1);
        // The thumbnail downloads behind the shown screen, then fills its gallery slot.
        assertNull(detail.gallery.getAdapter().getItem(0));
        // Releasing the latch lets the held request go on to DealerServer, and the thumbnail then
        // fills gallery item 0.
        shown.countDown();
        waitFor(() -> detail.gallery.getAdapter().getItem(0) != null);
        assertEquals("Spring Sale Weekend", detail.subjectView.getText().toString());

        // The body's video becomes a gallery entry; its tel: link dials.
        String html = shadowOf(detail.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<br/>See video below<br/>") && !html.contains("<iframe"));
        // The WebViewClient turns a tel: link into an ACTION_DIAL intent for the same number.
        shadowOf(detail.webView).getWebViewClient().shouldOverrideUrlLoading(detail.webView, "tel:5550100");
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        assertEquals(View.VISIBLE, detail.gallery.getVisibility());
        assertEquals(1, detail.gallery.getAdapter().getCount());
        // Clicking gallery position 0 opens the video's embed URL.
        detail.gallery.performItemClick(null, 0, 0);
        assertEquals("https://www.youtube.com/embed/abc123XYZ?rel=0", nextStarted(detail).getDataString());

        // A sales message searches the inventory for its vehicle.
        assertEquals("View Inventory", detail.actionButton.getText().toString());
        // The inventory search is built from the message's year, make and model; the button is
        // clickable again once the search is done.
        detail.actionButton.performClick();
        assertEquals("&year=2024&make=Aurora&model=LX", detail.appendString);
        waitFor(() -> detail.actionButton.isClickable());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pm_detail_share));
        // The share menu starts a chooser; its EXTRA_INTENT is the share intent, whose text ends
        // with the video's iframe and the dealer's name.
        Intent share = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring Sale Weekend", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("</iframe>\nSample Motors"));
    }

    @Test
    public void detailShowsAVideoWhoseSourceIsInSingleQuotes() throws Exception {
        // The first PushEndpoint in Endpoints.ALL holds the board's messages.
        PushEndpoint push = (PushEndpoint) Arrays.stream(Endpoints.ALL).filter(e -> e instanceof PushEndpoint).findFirst().get();
        // A copy of the sale message (301), the newest, whose video's source is in single quotes.
        Map<String, Object> message = new LinkedHashMap<String, Object>(push.messages.get(0));
        message.put("id", "309");
        message.put("subject", "Test Drive Video");
        message.put("body", "Take the tour: <iframe src='https://www.youtube.com/embed/x'></iframe>");
        message.put("date", "2024-06-09 09:00:00");
        push.messages.add(message);
        ActionBarTabs home = startApp();
        PushMessageDetailActivity detail = openMessage(home, openPostBoard(home), 0);
        assertEquals("Test Drive Video", detail.subjectView.getText().toString());
        String html = shadowOf(detail.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<br/>See video below<br/>"));
    }

    @Test
    public void detailActionsForServiceMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Telephony is reported as present so the detail offers a call.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ActionBarTabs home = startApp();
        PostBoardFragment board = openPostBoard(home);
        // With a phone number the button carries the message's label and calls once allowed.
        PushMessageDetailActivity detail = openMessage(home, board, 0);
        assertEquals("Call Service", detail.actionButton.getText().toString());
        detail.actionButton.performClick();
        // The call first asks for CALL_PHONE; the grant is then fed back with request code 1, and
        // only after that does ACTION_CALL start.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550199", call.getDataString());
        detail.findViewById(R.id.pushMessageDetailAttachmentBtn).performClick();
        // The attachment button opens the coupon's URL under DealerServer's base URL.
        assertEquals(DealerServer.running.baseUrl() + "/attachments/original/oil_coupon.pdf", nextStarted(detail).getDataString());

        // Without one a service message schedules a service; it has no attachment.
        detail = openMessage(home, board, 2);
        assertEquals("Schedule Service", detail.actionButton.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.pushMessageDetailAttachmentBtn).getVisibility());
        detail.actionButton.performClick();
        Intent form = nextStarted(detail);
        assertEquals(MailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("schedule_service", form.getStringExtra("typeOfMessage"));
    }

    @Test
    public void enteringAMessagesGeofenceNotifiesItOnce() throws Exception {
        ActionBarTabs home = startApp();
        openPostBoard(home);
        enterGeofences("305");
        // A geofence notification's id is the message id's hashCode, so it can be found again for
        // 305.
        Notification notification = notification("305".hashCode());
        assertEquals("You are near Sample Motors Downtown: coffee is on us", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent detail = nextStarted(launch(tap(notification)), PushMessageDetailActivity.class);
        assertEquals("305", ((PushMessage) detail.getParcelableExtra("pushMessage")).messageId);

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the notifications are cleared, entering the same geofence again must post nothing:
        // each message is notified once.
        manager.cancelAll();
        enterGeofences("305");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void unregisteredDeviceGetsItsMessageCount() throws Exception {
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "customerId", "501");
        ActionBarTabs home = startApp();
        // The count is written to pushMessageCount.json in the app's files directory; the test
        // waits until the file is not empty.
        File count = home.getFileStreamPath("pushMessageCount.json");
        waitFor(() -> count.length() > 0);
        // The five current location messages and the customer's two.
        assertEquals("{\"count\": 7}", new String(Files.readAllBytes(count.toPath()), StandardCharsets.UTF_8));
    }
}
