/*
 * Robolectric tests of the drop-off screen and its entry points, run against the drop-offs that
 * GarageEndpoint serves. Before each test, returningUser empties storage and stores a returning
 * user. dropOff then saves one default vehicle tied to a drop-off id. Each test reaches the screen
 * from the toolbar badge, the garage detail, the widget, a pushed notification or the service
 * history. Loading happens off the test thread, so the helpers shown, row and dialogTitled wait
 * for the view state before anything is asserted. Most tests check both what the screen shows and
 * what GarageEndpoint recorded.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivex.dealerapp.pro.data.MyWidgetProvider;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.ImageActivity;
import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;
import com.valvivex.dealerapp.pro.ui.ProPaymentWebview;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Map;

import app.chat.ui.ChatItemViewHolder;
import app.core.main.module.model.AnalyticsTracker;
import app.garage.vehicle.MyGarageDetailFragment;
import app.garage.vehicle.MyGarageFragment;
import app.storage.VehicleDataSource;
import app.storage.VehicleDbHelper;
import stubserver.GarageEndpoint;

/**
 * The vehicle drop-off screen on the dealer-server stand-in's drop-offs (7001 in progress with a
 * payment request in its chat, 7002 a confirmed appointment): status, progress, service items,
 * chat, paying or declining, the home-screen widget, the notifications and the service history.
 */
public class VehicleDropOffTest extends AppTest {
    /**
     * The name dropOff stores for the vehicle and writes as chosenVehicle; the cancel test also
     * looks the vehicle up by this name.
     */
    static final String FJORD = "2023 Norvik Fjord";

    @Before
    public void returningUser() {
        // Runs before every test, so each one starts with no vehicles or settings and with a user
        // who skips the welcome screen.
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("vehicles.db");
        app.deleteDatabase("setting.db");
        // Clears the helper's static upgraded flag together with the deleted database, so an
        // earlier test's state is not carried into this one.
        VehicleDbHelper.upgraded = false;
        // commit() writes synchronously, so these values are on disk before the app starts; the
        // names and zipcode reappear prefilled in the card form.
        app.getSharedPreferences("UserData", 0).edit().clear().putBoolean("showWelcomeScreen", false)
                .putString("firstName", "Dana").putString("lastName", "Reyes").putString("zipcode", "30301").commit();
        // The device plays the new-message sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.drop_off_message_received),
                new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /** The garage's vehicle, chosen last, with the dealer's drop-off of that id. */
    private static Vehicle dropOff(String id) {
        // Marked default and chosen below, so it is the vehicle the app opens with and position 0
        // in the garage list.
        Vehicle vehicle = new Vehicle();
        vehicle.setName(FJORD);
        vehicle.setYear("2023");
        vehicle.setMake("Norvik");
        vehicle.setModel("Fjord");
        vehicle.setVin("5NV1F2E37PK104281");
        vehicle.setIsDefault("true");
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        // The vehicle createVehicle returns replaces the local one, and the drop-off id is
        // attached to that returned record.
        vehicle = dataSource.createVehicle(vehicle);
        dataSource.setCurrentDropoffId(vehicle, id);
        dataSource.release();
        // An unread count of 1 gives the badge something to show; opening the screen must bring it
        // back to 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit()
                .putString("chosenVehicle", FJORD).putInt("unread_vdo_messages", 1).commit();
        return vehicle;
    }

    /** The toolbar's drop-off badge opens the screen; returns it once the drop-off is shown. */
    private static VehicleDropOffActivity openFromBadge(String dropOffId) throws Exception {
        dropOff(dropOffId);
        ActionBarTabs home = startApp();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_vdo_notifications));
        // The badge starts the drop-off screen; its intent is launched, and shown waits until the
        // drop-off is loaded.
        return shown(launch(nextStarted(home)));
    }

    /** The garage's vehicle: its detail screen, once shown. */
    private static MyGarageDetailFragment openDetail() throws Exception {
        ActionBarTabs home = startApp();
        home.openScreen(AnalyticsTracker.MY_GARAGE);
        // The My Garage fragment replaces the content frame asynchronously, so the list is looked
        // up only once it is there.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyGarageFragment);
        ListView list = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.myGarageListView);
        // Creates the list's item views, without which performItemClick has no row to click;
        // position 0 is the single stored vehicle.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        MyGaragePager pager = launch(nextStarted(home));
        MyGarageDetailFragment detail = (MyGarageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0);
        // The detail loads its vehicle in the background; both conditions mean the load and any
        // migration have finished.
        waitFor(() -> detail.vehicle != null && detail.migrationProgress.getVisibility() == View.GONE);
        return detail;
    }

    private static VehicleDropOffActivity shown(VehicleDropOffActivity screen) {
        // The loading layout is hidden once the drop-off has loaded, so callers only assert after
        // it is gone.
        waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        return screen;
    }

    /** The chat row of the item at that position, scrolled into view. */
    private static ChatItemViewHolder row(VehicleDropOffActivity screen, int position) {
        // A RecyclerView binds holders only for positions in view, so the row is scrolled into
        // view first and the test waits until it is bound.
        screen.chatList.scrollToPosition(position);
        waitFor(() -> screen.chatList.findViewHolderForAdapterPosition(position) != null);
        return (ChatItemViewHolder) screen.chatList.findViewHolderForAdapterPosition(position);
    }

    private static int chatSize(VehicleDropOffActivity screen) {
        return screen.chatAdapter.getItemCount();
    }

    private static AlertDialog dialogTitled(String title) {
        // An earlier dialog stays the latest until the next one appears, so matching the title
        // tells, for example, "Please Confirm" apart from the "Sorry" that follows it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Map<String, String> serverPayment() {
        // Message index 4 of drop-off 7001 on the server, the payment request shown as chat row 4.
        return GarageEndpoint.dropOffMessages.get("7001").get(4);
    }

    @Test
    public void inProgressShowsStepTwoTheChatAndTheServiceItems() throws Exception {
        VehicleDropOffActivity screen = openFromBadge("7001");
        assertEquals(View.VISIBLE, screen.progressArea.getVisibility());
        assertEquals(View.GONE, screen.infoArea.getVisibility());
        TextView step2 = screen.findViewById(R.id.proVehicleDropOffProgressBarStep2);
        TextView step3 = screen.findViewById(R.id.proVehicleDropOffProgressBarStep3);
        // A yellow step 2 marks the current stage; step 3 has no background yet.
        assertEquals(screen.getColor(R.color.yellow), ((ColorDrawable) step2.getBackground()).getColor());
        assertNull(step3.getBackground());
        assertEquals(View.VISIBLE, screen.messageEntry.getVisibility());
        // Five chat items at indexes 0 to 4: row 2 is a completed service item with a check mark,
        // row 3 the dealer's photo, and row 4 the payment request.
        assertEquals(5, chatSize(screen));
        assertEquals("$249.95", row(screen, 4).paymentTotal.getText().toString());
        assertEquals("Oil Change complete", row(screen, 2).infoText.getText().toString());
        assertEquals(View.VISIBLE, row(screen, 2).checkMark.getVisibility());
        // The count was 1 from dropOff; the default of -1 would show up if the key had been
        // removed instead of set to 0.
        assertEquals(0, screen.getSharedPreferences("UserData", 0).getInt("unread_vdo_messages", -1));
        // The dealer's photo opens full size.
        row(screen, 3).inMsgImage.performClick();
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("imageUrl").endsWith("/images/chat_wiper.png"));

        // The right-hand tab swaps the chat for the service items, hiding the message entry with
        // it.
        screen.rightButtonLayout.performClick();
        assertEquals(View.INVISIBLE, screen.chatList.getVisibility());
        assertEquals(View.GONE, screen.messageEntry.getVisibility());
        assertEquals(Arrays.asList("Oil Change", "Tire Rotation", "Brake Inspection"), texts(screen.serviceItemsLayout));
    }

    @Test
    public void confirmedAppointmentGoesToTheCalendarAndIsCancelled() throws Exception {
        dropOff("7002");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().putInt("prefferedLocation", 101).commit();
        MyGarageDetailFragment detail = openDetail();
        // For a vehicle with a drop-off, this button opens the drop-off screen.
        detail.scheduleServiceButton.performClick();
        VehicleDropOffActivity screen = shown(launch(nextStarted(detail.getActivity())));
        assertEquals(View.VISIBLE, screen.infoArea.getVisibility());
        assertEquals(View.GONE, screen.progressArea.getVisibility());
        assertEquals("March 18, 2024", screen.dateText.getText().toString());
        assertEquals("8:30 AM", screen.timeText.getText().toString());
        // True for a fixed confirmed time; the next-best request below shows it false.
        assertTrue(screen.canAddToCalendar);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_vdo_add_calendar));
        Intent calendar = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(1710765000000L, calendar.getLongExtra("beginTime", 0));

        // Cancelling finishes the screen, sets the server's status to cancelled and clears the
        // vehicle's stored drop-off id to 0.
        screen.cancelButton.performClick();
        waitFor(screen::isFinishing);
        assertEquals("cancelled", GarageEndpoint.dropOffs.get("7002").get("status"));
        VehicleDataSource dataSource = new VehicleDataSource(screen);
        dataSource.openDatabase();
        assertEquals(0, dataSource.getVehicleByName(FJORD).getDropOffId());
        dataSource.release();
    }

    @Test
    public void serviceMessageArrivesAndTheAnswerIsSent() throws Exception {
        VehicleDropOffActivity screen = openFromBadge("7001");
        // No player exists until a message sound has played; it is checked again after the push.
        assertNull(screen.mp);
        // The service writes: the push reaches the screen in front, which reloads the chat with a
        // sound and keeps the notification from being posted.
        GarageEndpoint.addMessage("7001", "msg_in", "The wiper blades cost $24. Shall we?");
        // The message is on the server before the push, so the reload the push triggers finds it,
        // giving the sixth item at index 5.
        PushTest.deliver("type", "vdo", "msg_type", "chat", "message", "The wiper blades cost $24. Shall we?");
        waitFor(() -> chatSize(screen) == 6);
        assertEquals("The wiper blades cost $24. Shall we?", row(screen, 5).inMsgText.getText().toString());
        assertNotNull(screen.mp);
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1337 is the notification id that the later test taps; while the screen is in front,
        // nothing is posted under it.
        assertNull(shadowOf(manager).getNotification(1337));

        screen.messageEditText.setText("Yes please, replace them");
        screen.chatSubmitButton.performClick();
        // The entry box is cleared at once on submit, before the server's answer adds the seventh
        // item.
        assertEquals("", screen.messageEditText.getText().toString());
        waitFor(() -> chatSize(screen) == 7);
        assertEquals("Yes please, replace them", row(screen, 6).outMsgText.getText().toString());
        // The reply is stored as the server's message index 6, typed msg_out.
        Map<String, String> sent = GarageEndpoint.dropOffMessages.get("7001").get(6);
        assertEquals("msg_out", sent.get("type"));
        assertEquals("Yes please, replace them", sent.get("text"));
    }

    @Test
    public void messageTheServerRefusesIsNotShown() throws Exception {
        VehicleDropOffActivity screen = openFromBadge("7001");
        // The dealer has closed the drop-off meanwhile.
        GarageEndpoint.setDropOffStatus("7001", "closed");
        screen.messageEditText.setText("Is it ready?");
        screen.chatSubmitButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not send message. Please check network connectivity and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(5, chatSize(screen));
        assertEquals(5, GarageEndpoint.dropOffMessages.get("7001").size());
    }

    @Test
    public void requestAtTheNextBestTimeIsShownAsConfirming() throws Exception {
        // A confirming request at next_best has no fixed time: the date text is replaced, the time
        // label is hidden and no calendar entry is offered.
        GarageEndpoint.setDropOffStatus("7002", "confirming");
        GarageEndpoint.dropOffs.get("7002").put("datetime_type", "next_best");
        VehicleDropOffActivity screen = openFromBadge("7002");
        assertEquals("Next Best Date/Time", screen.dateText.getText().toString());
        assertEquals(View.INVISIBLE, screen.timeLabel.getVisibility());
        assertFalse(screen.canAddToCalendar);
    }

    @Test
    public void paymentDeclinedByTheUser() throws Exception {
        VehicleDropOffActivity screen = openFromBadge("7001");
        ChatItemViewHolder payment = row(screen, 4);
        assertEquals(View.VISIBLE, payment.paymentButtonLayout.getVisibility());
        // Declining first asks for confirmation; the dialog's negative button is the one that
        // carries the decline through.
        payment.noThanksButton.performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you don't want to pay right now?", shadowOf(sure).getMessage().toString());
        sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The decline is only seen through the server's payment status, so the test waits for it
        // before checking the label.
        waitFor(() -> "user_declined".equals(serverPayment().get("payment_status")));
        assertEquals("We look forward to seeing you in the Service Dept!", payment.paymentLabel.getText().toString());
        // The server also adds a user_declined_payment message at index 5, which makes the next
        // load 6 items long.
        assertEquals("user_declined_payment", GarageEndpoint.dropOffMessages.get("7001").get(5).get("type"));

        // The next load shows the request as declined, without its buttons.
        screen.onSuccess();
        waitFor(() -> chatSize(screen) == 6);
        assertEquals(View.GONE, row(screen, 4).paymentButtonLayout.getVisibility());
        assertEquals(View.VISIBLE, row(screen, 4).completedStamp.getVisibility());
    }

    @Test
    public void cardChargeAnsweredUnpaid() throws Exception {
        VehicleDropOffActivity screen = openFromBadge("7001");
        row(screen, 4).makePaymentButton.performClick();
        // The payment button opens the invoice page for drop-off 7001, with the same total as the
        // chat row.
        ProPaymentWebview receipt = launch(nextStarted(screen));
        assertTrue(shadowOf(receipt.webView).getLastLoadedUrl().endsWith("/pages/invoice_7001.html"));
        assertEquals("$249.95", receipt.totalText.getText().toString());
        // Declares telephony on the device, so the call button has a dialer to start.
        shadowOf(receipt.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        receipt.callButton.performClick();
        // The tel: data is URI-encoded, hence the decode before comparing.
        assertEquals("tel:(217) 555-0101", Uri.decode(nextStarted(receipt).getDataString()));
        receipt.payButton.performClick();
        ProPaymentCardForm form = launch(nextStarted(receipt));
        assertEquals("Dana Reyes", form.cardName.getText().toString());
        assertEquals("30301", form.zipCode.getText().toString());
        // Name and zipcode come from UserData, so focus lands on the address, the first field left
        // to fill.
        assertTrue(form.cardAddress.hasFocus());

        // A field left empty: the form says so and sends nothing.
        form.cardAddress.setText("12 Harbor Rd");
        form.cardCity.setText("Atlanta");
        form.cardState.setText("GA");
        form.creditCardNumber.setText("4000100011112224");
        form.expDate.setText("09/29");
        // CVV is left empty: the form marks it, focuses it and shows no confirm dialog, so nothing
        // is sent.
        form.findViewById(R.id.proPaymentCardSubmitBtn).performClick();
        assertEquals("This field is required", String.valueOf(form.cvv.getError()));
        assertTrue(form.cvv.hasFocus());
        assertNull(form.confirmDialog);

        form.cvv.setText("123");
        form.findViewById(R.id.proPaymentCardSubmitBtn).performClick();
        AlertDialog confirm = dialogTitled("Please Confirm");
        assertEquals("Would you like to charge $249.95 to your credit card?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server answers this charge as unpaid, and the form shows the "Sorry" dialog.
        AlertDialog result = dialogTitled("Sorry");
        Map<String, String> charge = GarageEndpoint.charges.get(0);
        assertEquals("4000100011112224", charge.get("card_number"));
        assertEquals("12 Harbor Rd", charge.get("address"));
        // The charge carries the card, the address and the item id of the payment request, as the
        // server recorded them.
        assertEquals("8105", charge.get("item_id"));
        assertEquals("payment_declined", serverPayment().get("payment_status"));
        // Confirming the result starts the drop-off screen again, which now shows the unpaid
        // request's label.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent back = nextStarted(form);
        assertEquals(VehicleDropOffActivity.class.getName(), back.getComponent().getClassName());
        VehicleDropOffActivity again = shown(launch(back));
        assertEquals("Please contact your service writer to handle payment", row(again, 4).paymentLabel.getText().toString());
    }

    @Test
    public void widgetShowsTheDropOffStatusAndOpensTheScreen() throws Exception {
        dropOff("7001");
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Right after creation, before any update broadcast, the widget shows its blank "Schedule
        // Service" layout.
        int widget = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.pro_widget);
        View blank = shadowOf(manager).getViewFor(widget);
        assertEquals("Schedule Service", ((TextView) blank.findViewById(R.id.proWidgetBlank)).getText().toString());
        // Android 12 and later refuse a tap target that is not marked immutable (or mutable).
        PendingIntent schedule = PendingIntent.getActivity(app, 0, new Intent(app, SchedulePelriTixStep1.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue((shadowOf(schedule).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The blank widget's tap opens the first scheduling step.
        blank.findViewById(R.id.proWidgetLayout).performClick();
        assertEquals(SchedulePelriTixStep1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The dealer starts the service; the home screen updates its widgets.
        PushTest.deliver("type", "vdo", "msg_type", "in_progress", "message", "Service started");
        // The broadcast names this widget's id, so the provider redraws it with the status the
        // push delivered.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MyWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        waitFor(() -> "In Progress".equals(((TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.proWidgetText)).getText().toString()));
        shadowOf(manager).getViewFor(widget).findViewById(R.id.proWidgetLayout).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(VehicleDropOffActivity.class.getName(), tap.getComponent().getClassName());
        // Index 1 of the service items, the second of the three the server lists for 7001.
        assertEquals("Tire Rotation", texts(shown(launch(tap)).serviceItemsLayout).get(1));
    }

    @Test
    public void notificationWhileTheScreenIsAwayOpensItAgain() throws Exception {
        dropOff("7001");
        // setup() takes the screen through create, start and resume, and pause() then sends it to
        // the background.
        ActivityController<VehicleDropOffActivity> away = Robolectric.buildActivity(VehicleDropOffActivity.class).setup();
        shown(away.get());
        away.pause();
        GarageEndpoint.setDropOffStatus("7001", "ready_for_pickup");
        // With the screen paused, the push is posted as notification 1337 instead of being handled
        // by the screen, as it was in the chat test.
        PushTest.deliver("type", "vdo", "msg_type", "ready_for_pickup", "message", "Your vehicle is ready for pickup");
        VehicleDropOffActivity ready = shown(launch(PushTest.tap(PushTest.notification(1337))));
        TextView step3 = ready.findViewById(R.id.proVehicleDropOffProgressBarStep3);
        // Ready for pickup turns step 3 green.
        assertEquals(ready.getColor(R.color.green), ((ColorDrawable) step3.getBackground()).getColor());
        NotificationManager manager = (NotificationManager) ready.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is gone once the screen it opened is showing.
        assertNull(shadowOf(manager).getNotification(1337));
    }

    @Test
    public void closedDropOffIsKeptInTheServiceHistory() throws Exception {
        dropOff("7001");
        GarageEndpoint.setDropOffStatus("7001", "closed");
        MyGarageDetailFragment detail = openDetail();
        // The button is given its listener only once the history has loaded, so clicking earlier
        // would do nothing.
        waitFor(() -> detail.serviceHistoryButton.hasOnClickListeners());
        detail.serviceHistoryButton.performClick();
        ServiceHistoryActivity history = launch(nextStarted(detail.getActivity()));
        // A history entry lists the drop-off's service items joined by commas.
        assertTrue(texts(history.historyContainer).contains("Oil Change, Tire Rotation, Brake Inspection"));
        history.historyContainer.getChildAt(0).performClick();
        Intent open = nextStarted(history);
        // The first entry opens the drop-off by its id.
        assertEquals("7001", open.getStringExtra("vehicleDropOffId"));
        VehicleDropOffActivity screen = shown(launch(open));
        assertEquals(View.VISIBLE, screen.progressArea.getVisibility());
        // A closed drop-off still shows its progress but offers no message entry.
        assertEquals(View.GONE, screen.messageEntry.getVisibility());
    }
}
