/*
 * Drives MailActivity end to end under Robolectric: each test reaches a message form through the
 * app's own screens or by building it with extras, fills its fields and dialogs, presses Send, and
 * checks the field map that MailEndpoint recorded for that message. Shared helpers set up the user
 * (a chosen location, then profile names) and follow started intents to the next screen. Other
 * helpers tap a Contact Us row by its label and answer the date, time and address pickers. The
 * tests rely on MailEndpoint.messages and customers collecting what the app sends during one test,
 * in the order it was sent.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.AddressActivity;
import com.valvivex.dealerapp.pro.ui.LocationSelectorActivity;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.GenericHtmlTextShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import app.accident.data.adapter.ContactUsAdapter;
import app.core.main.module.model.AnalyticsTracker;
import app.dealer.ui.ContactUsFragment;
import app.dealer.ui.MenuFragment;
import app.net.UserPrefs;
import app.storage.VehicleDataSource;
import stubserver.DealerServer;
import stubserver.MailEndpoint;

/**
 * Messages to the dealer: each form of MailActivity is filled in, checked and sent, and the
 * dealer-server stand-in holds the message with its type and fields.
 */
public class MailTest extends AppTest {

    /**
     * The app started by a user whose profile name is stored and who chose the Downtown location.
     */
    static ActionBarTabs signedUp() throws Exception {
        // The location is chosen before the names are saved, so the profile names are the only
        // difference from atDowntown.
        ActionBarTabs home = atDowntown();
        UserPrefs.saveString(home, "firstName", "Ann");
        UserPrefs.saveString(home, "lastName", "Lee");
        return home;
    }

    /**
     * The app started, and the Downtown location chosen with Change Location (with several
     * locations a message needs a chosen one).
     */
    static ActionBarTabs atDowntown() throws Exception {
        ActionBarTabs home = startApp();
        home.openScreen(AnalyticsTracker.CHANGE_LOCATION);
        LocationSelectorActivity selector = next(home, LocationSelectorActivity.class);
        // Row 0 of the selector list is the location whose id becomes 101 below; the tests later
        // expect 101 as location_id.
        selector.locationListView.performItemClick(null, 0, 0);
        // Polls until the choice is stored; -1 is only the default that getLocationSelected
        // returns while nothing is saved, so the wait cannot succeed before the selection lands.
        waitFor(() -> UserPrefs.getLocationSelected(home, -1) == 101);
        return home;
    }

    /**
     * Follows the screens the activity starts until one of the given type, and opens it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // started skips intents for other screens, and launch builds the matching activity from
        // the intent it returns.
        return launch(started(from, type));
    }

    static Intent started(Activity from, Class<? extends Activity> type) {
        // Intents are taken in the order the activity started them, and any of a different class
        // is consumed and dropped, so a later call never sees them again.
        Intent intent = nextStarted(from);
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = nextStarted(from);
        }
        return intent;
    }

    static ListView contactUs(ActionBarTabs home) {
        home.openScreen(AnalyticsTracker.CONTACT_US);
        // The fragment is swapped in asynchronously; reading contactUsListView before it is in
        // content_frame would find no list.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactUsFragment);
        return home.findViewById(R.id.contactUsListView);
    }

    /**
     * Taps the Contact Us row with this label (an action or a department).
     */
    static void tap(ListView list, String label) {
        ContactUsAdapter adapter = (ContactUsAdapter) list.getAdapter();
        // The search starts at row 1, so row 0 is never matched even if its label equals the one
        // asked for.
        for (int row = 1; row < adapter.getCount(); row++) {
            if (adapter.getLabel(row).equals(label)) {
                list.performItemClick(null, row, row);
                return;
            }
        }
        // The failure message lists every adapter label, which shows the spelling the screen
        // really uses.
        throw new AssertionError(label + " not in " + Arrays.asList(adapter.labels));
    }

    /**
     * The message the form sends once Send is pressed and the screen closes.
     */
    static Map<String, String> send(MailActivity form) {
        // Counting first lets the method pick out the new message even when earlier sends in the
        // same test are already recorded.
        int before = MailEndpoint.messages.size();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        // Finishing is the sign that the send completed; the assertion then requires exactly one
        // new message, not zero or two.
        waitFor(form::isFinishing);
        assertEquals(before + 1, MailEndpoint.messages.size());
        // Index before is the first message added by this send, for example index 1 when one
        // message was already there.
        return MailEndpoint.messages.get(before);
    }

    static MailActivity openForm(Activity from, String type, Inventory vehicle) {
        // Opening the form directly with typeOfMessage and nChosenVehicle skips the screens that
        // would start it; vehicle may be null for forms that carry no listed car.
        Intent intent = new Intent(from, MailActivity.class).putExtra("typeOfMessage", type).putExtra("nChosenVehicle", vehicle);
        // setup() runs the activity through create, start and resume, so its views are ready to
        // fill when it returns.
        return Robolectric.buildActivity(MailActivity.class, intent).setup().get();
    }

    static Inventory listedCar() {
        Inventory car = new Inventory();
        car.year = "2021";
        car.make = "Mazda";
        car.model = "CX-5";
        car.vin = "JM3KFBCM1M0123456";
        car.stockNumber = "M123";
        car.location = "Sample Motors Northside";
        return car;
    }

    /**
     * Stores the car in the local vehicle database, which the schedule service form later reads;
     * its VIN is what that message is expected to carry.
     */
    static void garageCar(Activity context) {
        Vehicle car = new Vehicle();
        car.setName("My Civic");
        car.setYear("2016");
        car.setMake("Honda");
        car.setModel("Civic");
        car.setVin("2HGFC2F59GH123456");
        VehicleDataSource store = new VehicleDataSource(context);
        // The database is opened before the insert and released afterwards, so the store is left
        // closed for the form to reopen.
        store.openDatabase();
        store.createVehicle(car);
        store.release();
    }

    static void pickDate(int year, int month, int day) {
        // Idling first lets the click that asks for a date actually show its dialog, so
        // getLatestDialog returns the date picker rather than an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePickerDialog: pickDate(2030, 2, 5) becomes 03/05/2030
        // in the message.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the callbacks of the positive button, which is where a follow-up
        // dialog such as the time picker opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alertMessage() {
        // Reads the most recent AlertDialog, which is where the form reports validation failures.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void feedbackFromContactUsIsSent() throws Exception {
        ActionBarTabs home = signedUp();
        tap(contactUs(home), "Send Feedback");
        MailActivity form = next(home, MailActivity.class);
        assertEquals("Send Feedback", form.getSupportActionBar().getTitle().toString());
        form.commentsEdit.setText("Friendly staff, thank you");
        Map<String, String> message = send(form);
        assertEquals("feedback", message.get("message_type"));
        assertEquals("Friendly staff, thank you", message.get("comment"));
        assertEquals("Ann", message.get("first_name"));
        // 101 is the location chosen by atDowntown, and Ann the first name saved by signedUp, so
        // both come from the user's settings rather than from the form.
        assertEquals("101", message.get("location_id"));
    }

    @Test
    public void departmentFormsSendTheirOwnFields() throws Exception {
        ActionBarTabs home = signedUp();
        ListView list = contactUs(home);
        tap(list, "Parts");
        // The department row is tapped before its action row; the department id then travels with
        // the message, 14 here and 11 for the sales quote.
        tap(list, "Order a Part");
        MailActivity order = next(home, MailActivity.class);
        order.partEdit.setText("15400-PLM-A02");
        Map<String, String> message = send(order);
        assertEquals("order_part", message.get("message_type"));
        assertEquals("15400-PLM-A02", message.get("partNumber"));
        assertEquals("14", message.get("department_id"));

        // The Contact Us list is looked up again through contactUs before tapping the next
        // department.
        list = contactUs(home);
        tap(list, "New Car Sales");
        tap(list, "Get a Quote");
        MailActivity quote = next(home, MailActivity.class);
        quote.yearEdit.setText("2024");
        quote.makeEdit.setText("Honda");
        quote.modelEdit.setText("Accord");
        message = send(quote);
        assertEquals("simple_quote", message.get("message_type"));
        // Year, make and model are sent as separate fields; joining them with spaces checks all
        // three in one assertion.
        assertEquals("2024 Honda Accord", message.get("vehicle_year") + " " + message.get("vehicle_make") + " " + message.get("vehicle_model"));
        assertEquals("11", message.get("department_id"));
    }

    @Test
    public void inventoryQuoteAndQuestionSendTheListedCar() throws Exception {
        ActionBarTabs home = signedUp();
        OfferLogixDeal deal = new OfferLogixDeal();
        deal.programName = "Lease Special";
        deal.purchasePrice = "25000";
        deal.paymentAmount = "299.5";
        deal.term = "36";
        // Extras are set by hand here so the form receives an OfferLogixDeal together with the
        // listed car and isMainDept.
        Intent intent = new Intent(home, MailActivity.class).putExtra("typeOfMessage", "quote")
                .putExtra("isMainDept", true).putExtra("offerLogixDeal", deal).putExtra("nChosenVehicle", listedCar());
        MailActivity quote = Robolectric.buildActivity(MailActivity.class, intent).setup().get();
        quote.commentsEdit.setText("Best price?");
        Map<String, String> message = send(quote);
        assertEquals("quote", message.get("message_type"));
        // The deal is appended after the typed comment and a blank line, with amounts formatted as
        // currency: "25000" becomes $25,000.00 and "299.5" becomes $299.50, and the term 36
        // becomes "36 months".
        assertEquals("Best price?\n\nProgram: Lease Special\nPurchase Price: $25,000.00\nMonthly Payment: $299.50\nTerm: 36 months", message.get("comment"));
        assertEquals("JM3KFBCM1M0123456", message.get("vehicle_vin"));
        assertEquals("102", message.get("location_id"));

        MailActivity question = openForm(home, "vehicle_question", listedCar());
        // append keeps the text the question form already holds; the expected ending ": Is it
        // still available?" shows that this text ends with a colon.
        question.commentsEdit.append(" Is it still available?");
        message = send(question);
        assertEquals("vehicle_question", message.get("message_type"));
        assertTrue(message.get("comment").endsWith(": Is it still available?"));
        assertEquals("M123", message.get("vehicle_stock"));
    }

    @Test
    public void testDriveAsksDateThenTimeAndSendsTheListedCar() throws Exception {
        ActionBarTabs home = signedUp();
        // A garage car exists too, yet the message must carry the listed Mazda, so the listed car
        // wins for a test drive.
        garageCar(home);
        MailActivity form = openForm(home, "test_drive", listedCar());
        form.findViewById(R.id.messageDateTimeButton).performClick();
        pickDate(2030, 2, 5);
        // The time picker is shown only after the date is confirmed, so it is the latest dialog at
        // this point.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> message = send(form);
        assertEquals("test_drive", message.get("message_type"));
        // Month index 2 and 15:05 are shown as 03/05/2030 3:05 PM, a 12-hour clock with AM or PM.
        assertEquals("03/05/2030 3:05 PM", message.get("requested_datetime"));
        assertEquals("2021 Mazda CX-5", message.get("vehicle_year") + " " + message.get("vehicle_make") + " " + message.get("vehicle_model"));
    }

    @Test
    public void creditApplicationSendsItsOwnFields() throws Exception {
        ActionBarTabs home = signedUp();
        UserPrefs.saveString(home, "email", "ann@example.com");
        // The saved phone 5551234 is overwritten on the form below, and the message must carry the
        // typed 5559999.
        UserPrefs.saveString(home, "phone", "5551234");
        MailActivity form = openForm(home, "credit_form", null);
        form.birthDateButton.performClick();
        pickDate(1990, 0, 5);
        form.findViewById(R.id.messageAddressButton).performClick();
        address(form, "1 Main St", "Springfield", "IL", "62701");
        // Employer and business address are filled only after moreFieldsLayout is tapped.
        form.moreFieldsLayout.performClick();
        form.employerEdit.setText("Acme");
        form.businessAddressButton.performClick();
        address(form, "9 Work Rd", "Springfield", "IL", "62702");
        form.downPaymentEdit.setText("3000");
        // Spinner position 5 is expected to be sent as "60 months".
        form.loanTermSpinner.setSelection(5);
        form.phoneEdit.setText("5559999");
        Map<String, String> message = send(form);
        assertEquals("credit_form", message.get("message_type"));
        // The birth date uses a long month name: zero-based month 0 and day 5 become January 05,
        // 1990.
        assertEquals("January 05, 1990", message.get("birth_date"));
        // The four address parts are joined as street, city, state and zip, with a space before
        // the zip.
        assertEquals("1 Main St, Springfield, IL 62701", message.get("home_address"));
        assertEquals("9 Work Rd, Springfield, IL 62702", message.get("business_address"));
        assertEquals("Acme", message.get("employer"));
        assertEquals("3000", message.get("down_payment"));
        assertEquals("60 months", message.get("loan_term"));
        assertEquals("5559999", message.get("phone_number"));
    }

    /**
     * The address screen the form opened: the user types the address and taps OK.
     */
    static void address(MailActivity form, String street, String city, String state, String zip) throws Exception {
        // The same request intent is kept so that the result can be matched back to it when it is
        // returned.
        Intent request = started(form, AddressActivity.class);
        AddressActivity screen = launch(request);
        screen.addressInput.setText(street);
        screen.cityInput.setText(city);
        screen.stateInput.setText(state);
        screen.zipInput.setText(zip);
        screen.okButton.performClick();
        // The result of the separately built address screen is passed back to the form with
        // receiveResult, using the code and intent it set.
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void scheduleServiceIsSentWithTheGarageCarOrKeptAsHistory() throws Exception {
        ActionBarTabs home = signedUp();
        garageCar(home);
        MailActivity form = openForm(home, "schedule_service", null);
        form.serviceSelectorButton.performClick();
        // Row 1 of the service list is chosen, and services[1] is what the message must name as
        // service_type.
        form.serviceListView.performItemClick(null, 1, 1);
        form.findViewById(R.id.messageDateTimeButton).performClick();
        pickDate(2030, 6, 14);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        // Sending a scheduled service first asks a question; the positive answer sends the
        // message, and the negative one below sends nothing.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        // Index 0 is read directly because this is the first message sent in this test.
        Map<String, String> message = MailEndpoint.messages.get(0);
        assertEquals("schedule_service", message.get("message_type"));
        assertEquals("07/14/2030", message.get("requested_datetime"));
        assertEquals(form.services[1], message.get("service_type"));
        // No vehicle was passed to the form, so the VIN comes from the garage car stored earlier.
        assertEquals("2HGFC2F59GH123456", message.get("vehicle_vin"));

        form = openForm(home, "schedule_service", null);
        form.findViewById(R.id.messageDateTimeButton).performClick();
        pickDate(2030, 6, 15);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative answer the form starts ServiceHistoryActivity with the picked date
        // instead of sending it.
        Intent history = started(form, ServiceHistoryActivity.class);
        assertEquals("07/15/2030", history.getStringExtra("requested_datetime"));
        // The count is still 1, the message from the first form, so the negative path adds
        // nothing.
        assertEquals(1, MailEndpoint.messages.size());
    }

    @Test
    public void estimatePickupAndReferralSendTheirFields() throws Exception {
        ActionBarTabs home = signedUp();
        MailActivity estimate = openForm(home, "schedule_estimate", null);
        estimate.damageEdit.setText("Dented rear bumper");
        estimate.findViewById(R.id.messageDateTimeButton).performClick();
        pickDate(2030, 0, 2);
        Map<String, String> message = send(estimate);
        assertEquals("Dented rear bumper", message.get("damage_description"));
        assertEquals("01/02/2030", message.get("requested_datetime"));
        // No listed car and no garage car exist here, so the estimate carries no vehicle_vin key
        // at all.
        assertFalse(message.containsKey("vehicle_vin"));

        MailActivity pickup = openForm(home, "express_pickup", null);
        pickup.findViewById(R.id.messageDateTimeButton).performClick();
        pickDate(2030, 0, 3);
        message = send(pickup);
        assertEquals("express_pickup", message.get("message_type"));
        assertEquals("01/03/2030", message.get("requested_datetime"));
        // The pickup form still sends advisor_id, as an empty string, when none is given.
        assertEquals("", message.get("advisor_id"));

        MailActivity referral = openForm(home, "referral_form", null);
        referral.firstNameEdit.setText("Bob");
        referral.lastNameEdit.setText("Stone");
        referral.emailEdit.setText("bob@example.com");
        referral.salesRepEdit.setText("Dana");
        message = send(referral);
        // The referred person's first and last names are joined with a space, while first_name
        // stays the profile's Ann.
        assertEquals("Bob Stone", message.get("referral_name"));
        assertEquals("bob@example.com", message.get("referral_email"));
        assertEquals("Dana", message.get("sales_representative"));
        assertEquals("Ann", message.get("first_name"));
    }

    @Test
    public void sevenHundredCreditFromTheMenuSendsTheSimpleCreditForm() throws Exception {
        ActionBarTabs home = atDowntown();
        home.openScreen(AnalyticsTracker.MENU);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MenuFragment);
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The loop does not stop at the first match, so every menu item titled "Get Pre-Approved"
        // is selected.
        for (int i = 0; i < menu.menuItems.length; i++) {
            if (menu.menuItems[i].title.equals("Get Pre-Approved")) {
                menu.adapter.selectItem(i);
            }
        }
        MailActivity form = next(home, MailActivity.class);
        assertEquals("Get Pre-Approved", form.getSupportActionBar().getTitle().toString());
        form.firstNameEdit.setText("Cora");
        form.lastNameEdit.setText("Diaz");
        form.emailEdit.setText("cora@example.com");
        form.streetAddressEdit.setText("5 Elm St");
        form.cityEdit.setText("Dayton");
        // The state is chosen by the position of "OH" in the form's own states array.
        form.stateSpinner.setSelection(Arrays.asList(form.states).indexOf("OH"));
        form.zipCodeEdit.setText("45402");
        Map<String, String> message = send(form);
        assertEquals("simple_credit_form", message.get("message_type"));
        assertEquals("Cora", message.get("first_name"));
        assertEquals("5 Elm St", message.get("address"));
        assertEquals("OH", message.get("state"));
        assertEquals("45402", message.get("zip_code"));
    }

    @Test
    public void sevenHundredCreditTermsAndPrivacyComeFromTheMainData() throws Exception {
        // The app is started before the text screens are built, and the expected texts are read
        // from its main data.
        startApp();
        // Nothing in the tree starts this screen for the 700Credit texts; its extras name them.
        GenericHtmlTextShow terms = Robolectric.buildActivity(GenericHtmlTextShow.class, new Intent()
                .putExtra("TEXT_TO_SHOW", "SHOW_700_CREDIT_TERMS_CONDITIONS")).setup().get();
        assertEquals("By submitting you authorise Sample Motors to obtain your credit report.",
                texts(terms.findViewById(R.id.RewardsProgramTermsText)).get(0).trim());
        GenericHtmlTextShow privacy = Robolectric.buildActivity(GenericHtmlTextShow.class, new Intent()
                .putExtra("TEXT_TO_SHOW", "SHOW_700_CREDIT_PRIVACY_POLICY")).setup().get();
        assertEquals("Your information is used only to process your credit application.",
                texts(privacy.findViewById(R.id.RewardsProgramTermsText)).get(0).trim());
    }

    @Test
    public void aMissingRequiredFieldIsRefused() throws Exception {
        ActionBarTabs home = signedUp();
        UserPrefs.saveString(home, "email", "ann@example.com");
        MailActivity form = openForm(home, "credit_form", null);
        form.birthDateButton.performClick();
        pickDate(1990, 0, 5);
        // Only the phone is left empty: email is saved and the birth date picked, so the phone
        // rule is the one reported.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        assertEquals("Phone number cannot be blank.", alertMessage());
        assertFalse(form.isFinishing());
        // Idling the main looper lets any queued work run, so an empty message list shows that
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MailEndpoint.messages.isEmpty());
    }

    @Test
    public void aDateIsNeededAndAnUnreachableServerKeepsTheForm() throws Exception {
        ActionBarTabs home = signedUp();
        MailActivity form = openForm(home, "express_pickup", null);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        // With no date picked the express pickup form refuses to send and shows the
        // please_enter_a_date string.
        assertEquals(home.getString(R.string.please_enter_a_date), alertMessage());

        form.findViewById(R.id.messageDateTimeButton).performClick();
        pickDate(2030, 0, 3);
        // Once the server is stopped the send cannot connect, and the form reports the failure in
        // a toast and stays open.
        DealerServer.stop();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry! Sending of message failed. Try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aMessageTheServerRefusesKeepsTheFormWithTheFailureToast() throws Exception {
        ActionBarTabs home = signedUp();
        MailActivity form = openForm(home, "feedback", null);
        form.commentsEdit.setText("Friendly staff, thank you");
        // The server is up but answers 404 to the message itself (the next test's server is new).
        DealerServer.running.http.removeContext("/api/messages");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        // Waiting for either outcome keeps a wrong result from stalling the test; the assertions
        // below then require the toast and an open form.
        waitFor(() -> form.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertFalse(form.isFinishing());
        assertEquals("Sorry! Sending of message failed. Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationChosenInTheFormUpdatesTheCustomer() throws Exception {
        ActionBarTabs home = signedUp();
        MailActivity form = openForm(home, "feedback", null);
        form.locationButton.performClick();
        PreferredLocationSelectorActivity selector = next(form, PreferredLocationSelectorActivity.class);
        // Row 1 of the preferred location list becomes preferred location 102.
        selector.listView.performItemClick(null, 1, 1);
        waitFor(selector::isFinishing);
        assertEquals(102, UserPrefs.getPreferredLocationDefault(home));
        // The customer record kept by MailEndpoint under the user's id must show the new location
        // and the profile's last name, Lee.
        Map<String, String> customer = MailEndpoint.customers.get(UserPrefs.getCustomerId(home));
        assertEquals("102", customer.get("location_id"));
        assertEquals("Lee", customer.get("last_name"));
    }

    @Test
    public void withoutAProfileTheFormOpensTheProfileFirst() throws Exception {
        // Only startApp runs, so no profile names are saved.
        ActionBarTabs home = startApp();
        MailActivity form = openForm(home, "express_pickup", null);
        Intent profile = started(form, ProfileActivity.class);
        // The message type is passed on to the profile screen while the form itself finishes.
        assertEquals("express_pickup", profile.getStringExtra("typeOfMessage"));
        assertTrue(form.isFinishing());
    }
}
