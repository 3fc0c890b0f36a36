/*
 * Robolectric tests that drive the accident guide through its screens by clicking their buttons,
 * then check what the screens show, what AccidentRepository holds and what the e-mail intent
 * carries. The helpers find views by their text, tap them and open each screen a click starts,
 * using nextStarted and launch from AppTest. Because each screen is built as its own activity,
 * back() hands a child's result to its parent through the shadow by hand. One home activity is
 * started per test instance and reused by every openGuide call.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.RoadsideAssistanceActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideEmergencyPersActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideFormActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideMainActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideNotesActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideRecordActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideWitnessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.accident.data.AccidentRepository;
import app.accident.data.model.OtherDriver;
import app.dealer.ui.ToolkitFragment;
import app.storage.AppDatabase;

/**
 * The accident guide, reached from the toolkit: an accident recorded with its witnesses, other
 * party, emergency personnel and notes, kept in the accident database and e-mailed.
 */
public class AccidentGuideTest extends AppTest {

    /**
     * Set by the first openGuide call and reused after it, so a second call in the same test only
     * taps the guide's tile again.
     */
    private ActionBarTabs home;

    /**
     * The app started and the toolkit opened from its home tile; the Accident Guide tool tapped.
     */
    private ActivityController<AccidentGuideMainActivity> openGuide() throws Exception {
        // Only the first call starts the app and taps the Toolkit tile; later calls rely on the
        // toolkit still filling the content frame.
        if (home == null) {
            home = startApp();
            tap(withText(StartTest.homeFragment(home).getView(), "Toolkit"));
        }
        // The fragment swap and the tile grid may appear after the tap, so the test waits for the
        // toolkit fragment and then for its Accident Guide tile.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ToolkitFragment);
        View grid = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        waitFor(() -> withText(grid, "Accident Guide") != null);
        tap(withText(grid, "Accident Guide"));
        Intent next;
        // Intents started earlier may still be queued, so they are taken and dropped until the one
        // for the guide's main screen comes up.
        do {
            next = nextStarted(home);
        } while (!next.getComponent().getClassName().equals(AccidentGuideMainActivity.class.getName()));
        // setup() takes the guide through create, start and resume with the tile's intent, so the
        // history list and the button text are already filled.
        return Robolectric.buildActivity(AccidentGuideMainActivity.class, next).setup();
    }

    /** The record screen for a new accident, opened with the guide's Record button. */
    private AccidentGuideRecordActivity newRecord() throws Exception {
        AccidentGuideMainActivity main = openGuide().get();
        return open(main, main.recordAccidentButton);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; null when
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition checks for ViewGroup first, so a leaf view ends the loop without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Climbs to the nearest ancestor with a click listener, since a tile's label sits inside its
     * clickable view; a view with no clickable ancestor fails once the climb passes the root.
     */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the view and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, View button) throws Exception {
        // The click must start a screen; nextStarted yields its intent and launch builds that
        // activity.
        button.performClick();
        return launch(nextStarted(from));
    }

    /** Taps a list row and opens the form it starts. */
    private static AccidentGuideFormActivity openRow(AccidentGuideWitnessActivity list, int position) throws Exception {
        // Simulates a tap on the list row at that position, with no row view and the position as
        // the item id.
        list.witnessListView.performItemClick(null, position, position);
        return launch(nextStarted(list));
    }

    /**
     * Leaves the child with the back key unless it has finished (the screen closes as the system
     * closes it after the key) and hands its result to the parent.
     */
    private static void back(Activity parent, Activity child) {
        // A form that Save has already finished gets no back key; an open screen gets the key and
        // is finished, as the system would do after it.
        if (!child.isFinishing()) {
            child.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            child.finish();
        }
        // Passes the child's result code and data to the parent, which is how the parent learns
        // the accident id and refreshes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void save(Activity parent, AccidentGuideFormActivity form) {
        form.saveButton.performClick();
        back(parent, form);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds one witness or driver row through the list's Add button and the form's Save.
     */
    private static void addWitness(AccidentGuideWitnessActivity list, String name, String phone) throws Exception {
        AccidentGuideFormActivity form = open(list, list.addWitnessButton);
        type(form, R.id.accidentGuideFormName, name);
        type(form, R.id.accidentGuideFormPhoneNumber, phone);
        save(list, form);
    }

    /** The rows' texts (name, phone) of a witness or other-driver list. */
    private static List<String> rows(AccidentGuideWitnessActivity list) {
        // Each row is built fresh from the adapter with no recycled view, and texts() collects its
        // strings in view order, so each row adds its name and then its phone.
        ListView view = list.witnessListView;
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.addAll(texts(view.getAdapter().getView(i, null, view)));
        }
        return rows;
    }

    /** An accident stored on the given day, as the guide stores one. */
    private static long storedAccident(Date day) {
        AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
        // The row nextId() gives is re-dated to the given day, in the date format the database
        // stores.
        long id = db.nextId();
        db.getWritableDatabase().execSQL("UPDATE accidents SET date = ? WHERE id = ?",
                new Object[]{new SimpleDateFormat(AppDatabase.DATE_FORMAT, Locale.US).format(day), id});
        db.close();
        return id;
    }

    /**
     * Counts accidents through a new repository, so the count reflects what was written to the
     * database.
     */
    private static int accidentCount() {
        return new AccidentRepository(RuntimeEnvironment.getApplication()).getAccidents().size();
    }

    @Test
    public void accidentRecordedFromTheToolkitIsKeptEditedAndEmailed() throws Exception {
        // One new accident gets two witnesses, one other driver, police and ambulance details and
        // notes; then one witness is edited.
        AccidentGuideRecordActivity record = newRecord();
        AccidentGuideWitnessActivity witnesses = open(record, record.witnessButton);
        addWitness(witnesses, "Ann Lee", "555-0101");
        addWitness(witnesses, "Bob Ray", "555-0102");
        back(record, witnesses);
        AccidentGuideWitnessActivity drivers = open(record, record.otherPartyButton);
        AccidentGuideFormActivity driver = open(drivers, drivers.addWitnessButton);
        type(driver, R.id.accidentGuideFormName, "Cal Fox");
        type(driver, R.id.accidentGuideFormMake, "Ford");
        type(driver, R.id.accidentGuideFormLicPlate, "XYZ 123");
        save(drivers, driver);
        back(record, drivers);
        AccidentGuideEmergencyPersActivity emergency = open(record, record.emergencyButton);
        AccidentGuideFormActivity police = open(emergency, emergency.policeInfoLayout);
        type(police, R.id.accidentGuideFormPoliceDept, "Metro PD");
        type(police, R.id.accidentGuideFormOfficerName, "Dee Stone");
        type(police, R.id.accidentGuideFormBadgeNum, "4411");
        type(police, R.id.accidentGuideFormReportNum, "R-77");
        save(emergency, police);
        AccidentGuideFormActivity ambulance = open(emergency, emergency.ambulanceInfoLayout);
        type(ambulance, R.id.accidentGuideFormAmbulanceComp, "City EMS");
        type(ambulance, R.id.accidentGuideFormAmbulancePhone, "555-0199");
        save(emergency, ambulance);
        back(record, emergency);
        AccidentGuideNotesActivity notes = open(record, record.notesButton);
        notes.notesEdit.setText("Rear-ended at the light");
        notes.saveButton.performClick();
        back(record, notes);
        // edited once: the second witness gets an address
        witnesses = open(record, record.witnessButton);
        // Row 1 is the second witness added; its form opens filled in, and only the address is
        // typed.
        AccidentGuideFormActivity edit = openRow(witnesses, 1);
        type(edit, R.id.accidentGuideFormAddress, "12 Elm St");
        save(witnesses, edit);

        // a new guide screen reads it all back from the database
        AccidentGuideMainActivity again = openGuide().get();
        // Only this accident exists, so the history shows one entry.
        assertEquals(1, again.historyLayout.getChildCount());
        AccidentGuideRecordActivity shown = open(again, again.historyLayout.getChildAt(0));
        // The witness rows come back in the order they were added, name then phone for each.
        assertEquals(Arrays.asList("Ann Lee", "555-0101", "Bob Ray", "555-0102"), rows(open(shown, shown.witnessButton)));
        AccidentGuideEmergencyPersActivity shownEmergency = open(shown, shown.emergencyButton);
        assertEquals("R-77", shownEmergency.reportNumView.getText().toString());
        assertEquals("555-0199", shownEmergency.ambulancePhoneView.getText().toString());

        shown.emailButton.performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent mail = nextStarted(shown).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The address must follow the second witness's phone line, which shows the edit landed on
        // that witness and not the first.
        for (String line : new String[]{"Name: Ann Lee", "Phone: 555-0102\nAddress: 12 Elm St", "Name: Cal Fox",
                "License Plate: XYZ 123", "Department: Metro PD", "Officer: Dee Stone", "Badge Number: 4411",
                "Company: City EMS", "Rear-ended at the light"}) {
            assertTrue(line + " in\n" + body, body.contains(line));
        }
    }

    @Test
    public void homeListsPastAccidentsAndOffersTodaysForEditing() throws Exception {
        // Exactly 24 hours back, so the stored accident belongs to an earlier day than today's.
        Date dayBefore = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        long yesterday = storedAccident(dayBefore);
        ActivityController<AccidentGuideMainActivity> guide = openGuide();
        AccidentGuideMainActivity main = guide.get();
        // The history shows the past accident's date with the full month name in the device
        // locale.
        assertEquals(Arrays.asList(new SimpleDateFormat("MMMMM dd, yyyy", Locale.getDefault()).format(dayBefore)),
                texts(main.historyLayout));
        // No accident exists today, so the button offers to record one.
        assertEquals("Record Accident Info", main.recordAccidentButton.getText().toString());
        main.historyLayout.getChildAt(0).performClick();
        // A history entry opens the record screen with that accident's id.
        assertEquals(yesterday, nextStarted(main).getLongExtra("accidentId", 0));
        main.roadsideAssistanceButton.performClick();
        assertEquals(RoadsideAssistanceActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // today's accident, begun with a note, is listed on return and opened by the Record button
        AccidentGuideRecordActivity record = open(main, main.recordAccidentButton);
        // A new record has no accident yet, so its id is -1 until something is saved.
        assertEquals(-1, record.accidentId);
        AccidentGuideNotesActivity notes = open(record, record.notesButton);
        notes.notesEdit.setText("Hail damage");
        notes.saveButton.performClick();
        back(record, notes);
        // Pausing and resuming the guide reloads its history, which now also lists today's
        // accident.
        guide.pause().resume();
        assertEquals(2, main.historyLayout.getChildCount());
        // With an accident today, the button turns to editing and opens today's accident by its
        // id.
        assertEquals("Edit Accident Info", main.recordAccidentButton.getText().toString());
        main.recordAccidentButton.performClick();
        assertEquals(record.accidentId, nextStarted(main).getLongExtra("accidentId", -1));
    }

    @Test
    public void otherDriversListApartFromWitnessesAndAreEditedInPlace() throws Exception {
        AccidentGuideRecordActivity record = newRecord();
        AccidentGuideWitnessActivity witnesses = open(record, record.witnessButton);
        addWitness(witnesses, "Ann Lee", "555-0101");
        back(record, witnesses);
        AccidentGuideWitnessActivity drivers = open(record, record.otherPartyButton);
        // The other-party list starts empty although a witness exists, so witnesses and other
        // drivers are listed apart.
        assertEquals(0, drivers.witnessListView.getAdapter().getCount());
        AccidentGuideFormActivity form = open(drivers, drivers.addWitnessButton);
        type(form, R.id.accidentGuideFormName, "Cal Fox");
        type(form, R.id.accidentGuideFormPhoneNumber, "555-0300");
        type(form, R.id.accidentGuideFormLicNumber, "D1234");
        type(form, R.id.accidentGuideFormPolicyNo, "P-9");
        save(drivers, form);

        // The saved row reopens with every field it stored; only the insurance phone is changed.
        AccidentGuideFormActivity edit = openRow(drivers, 0);
        assertEquals("D1234", text(edit, R.id.accidentGuideFormLicNumber));
        assertEquals("P-9", text(edit, R.id.accidentGuideFormPolicyNo));
        type(edit, R.id.accidentGuideFormInsPhone, "555-0400");
        save(drivers, edit);
        // Still one row with the same name and phone, so the edit replaced the driver rather than
        // adding one.
        assertEquals(Arrays.asList("Cal Fox", "555-0300"), rows(drivers));
        back(record, drivers);

        // The stored driver keeps the original licence number and carries the edited insurance
        // phone.
        OtherDriver stored = (OtherDriver) new AccidentRepository(record).getOtherDrivers(record.accidentId).get(0);
        assertEquals("D1234", stored.licenseNumber);
        assertEquals("555-0400", stored.insurancePhone);
        assertEquals(Arrays.asList("Ann Lee", "555-0101"), rows(open(record, record.witnessButton)));
    }

    @Test
    public void emergencyDetailsAreCreatedForANewAccidentThenEdited() throws Exception {
        AccidentGuideRecordActivity record = newRecord();
        AccidentGuideEmergencyPersActivity emergency = open(record, record.emergencyButton);
        AccidentGuideFormActivity fire = open(emergency, emergency.fireDeptInfoLayout);
        // The accident has no fire department details yet, so the form opens to create them.
        assertFalse(fire.isEdit);
        type(fire, R.id.accidentGuideFormFireDept, "Station 5");
        type(fire, R.id.accidentGuideFormFireDeptPhone, "555-0500");
        save(emergency, fire);
        assertEquals("Station 5", emergency.fireDeptView.getText().toString());

        // Police details saved after the fire ones leave the fire details in place, and the fire
        // form reopens with its saved phone.
        AccidentGuideFormActivity police = open(emergency, emergency.policeInfoLayout);
        type(police, R.id.accidentGuideFormOfficerName, "Dee Stone");
        save(emergency, police);
        fire = open(emergency, emergency.fireDeptInfoLayout);
        assertEquals("555-0500", text(fire, R.id.accidentGuideFormFireDeptPhone));
        type(fire, R.id.accidentGuideFormFireDeptPhone, "555-0501");
        save(emergency, fire);
        assertEquals("Dee Stone", emergency.officerNameView.getText().toString());
        assertEquals("555-0501", emergency.firePhoneView.getText().toString());
        back(record, emergency);
        // The emergency screen created the accident and its id reaches the record screen; only one
        // accident exists.
        assertEquals(emergency.accidentId, record.accidentId);
        assertEquals(1, accidentCount());
    }

    @Test
    public void formShowsItsTypesFieldsAndABackedOutEditChangesNothing() throws Exception {
        AccidentGuideRecordActivity record = newRecord();
        AccidentGuideWitnessActivity witnesses = open(record, record.witnessButton);
        AccidentGuideFormActivity form = open(witnesses, witnesses.addWitnessButton);
        // A witness form shows only the witness fields; the other-driver and police groups are
        // hidden.
        assertEquals(View.VISIBLE, form.witnessItemsLayout.getVisibility());
        assertEquals(View.GONE, form.otherDriverItemsLayout.getVisibility());
        assertEquals(View.GONE, form.policeItemsLayout.getVisibility());
        // Backing out of an empty new form writes nothing, so no accident is created.
        back(witnesses, form);
        assertEquals(0, accidentCount());
        addWitness(witnesses, "Ann Lee", "555-0101");

        // the user changes the name, then leaves with Back instead of Save
        AccidentGuideFormActivity edit = openRow(witnesses, 0);
        // The name is changed but not saved; after the back key the row must still show the stored
        // values.
        type(edit, R.id.accidentGuideFormName, "Anne Leigh");
        back(witnesses, edit);
        assertEquals(Arrays.asList("Ann Lee", "555-0101"), rows(witnesses));
        back(record, witnesses);
        // The id created by the first witness save is returned to the record screen.
        assertEquals(witnesses.accidentId, record.accidentId);
        assertEquals(1, accidentCount());
    }

    @Test
    public void notesAreKeptOnTheirAccident() throws Exception {
        AccidentGuideRecordActivity record = newRecord();
        AccidentGuideNotesActivity notes = open(record, record.notesButton);
        // A new accident's notes start empty.
        assertEquals("", notes.notesEdit.getText().toString());
        notes.notesEdit.setText("Wet road");
        notes.saveButton.performClick();
        back(record, notes);

        // Reopened notes show the saved text, and saving again replaces the text without adding an
        // accident.
        notes = open(record, record.notesButton);
        assertEquals("Wet road", notes.notesEdit.getText().toString());
        notes.notesEdit.setText("Wet road, no lights");
        notes.saveButton.performClick();
        back(record, notes);
        assertEquals(1, accidentCount());
        assertEquals("Wet road, no lights", new AccidentRepository(record).getNotes(record.accidentId));
    }

    @Test
    public void eachAccidentKeepsItsOwnRecords() throws Exception {
        // An accident stored for yesterday; it is the only entry in the guide's history.
        long yesterday = storedAccident(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        AccidentGuideMainActivity main = openGuide().get();
        AccidentGuideRecordActivity past = open(main, main.historyLayout.getChildAt(0));
        AccidentGuideWitnessActivity witnesses = open(past, past.witnessButton);
        addWitness(witnesses, "Ann Lee", "555-0101");
        back(past, witnesses);
        // The witness is kept on the past accident, whose id the record screen still holds.
        assertEquals(yesterday, past.accidentId);

        // The Record button starts a new accident for today, apart from yesterday's.
        AccidentGuideRecordActivity today = open(main, main.recordAccidentButton);
        witnesses = open(today, today.witnessButton);
        addWitness(witnesses, "Bob Ray", "555-0102");
        back(today, witnesses);

        // Two accidents now exist, and each lists only its own witness.
        assertEquals(2, accidentCount());
        assertEquals(Arrays.asList("Ann Lee", "555-0101"), rows(open(past, past.witnessButton)));
        assertEquals(Arrays.asList("Bob Ray", "555-0102"), rows(open(today, today.witnessButton)));
        AccidentRepository store = new AccidentRepository(today);
        // findTodayAccidentId is asked on the same repository after getAccidents has run, and must
        // return the id today's record screen got.
        store.getAccidents();
        assertEquals(today.accidentId, store.findTodayAccidentId());
    }
}
