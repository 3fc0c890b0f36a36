/*
 * Robolectric tests drive the app's garage screens through their real activities and fragments,
 * checking what each screen shows, what ends up in the vehicles database and what GarageEndpoint
 * and MailEndpoint receive. Each test seeds rows through VehicleDataSource, ServiceHistoryDao, the
 * UserData preferences or the endpoints' maps, then starts the home screen. From there it follows
 * the chain of started intents, launching each one in turn and acting on its views or menu items.
 * The @Before method wipes both databases and the preferences, so no test sees another's rows.
 * started() and the helpers built on it drain Robolectric's record of started activities, so each
 * screen has to be consumed in the order the app starts them.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivex.dealerapp.pro.logic.models.ServiceHistory;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.QrActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryDetailActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleNotesActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleTrimStyleActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleYMMActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.core.main.module.model.AnalyticsTracker;
import app.data.model.AuthToken;
import app.garage.vehicle.MyGarageDetailFragment;
import app.garage.vehicle.MyGarageFragment;
import app.net.UserPrefs;
import app.storage.ServiceHistoryDao;
import app.storage.SettingDao;
import app.storage.VehicleDataSource;
import app.storage.VehicleDbHelper;
import stubserver.GarageEndpoint;
import stubserver.MailEndpoint;

/**
 * My Garage: the vehicle list, adding a vehicle by VIN (typed or scanned), by year/make/model or
 * by hand, the add/edit form, mileage, the detail screen, service history and vehicle migration,
 * on vehicles kept in the app's database and the dealer-server stand-in's vehicle data.
 */
public class GarageTest extends AppTest {
    /** One style in the stand-in's data. */
    static final String FJORD_VIN = "5NV1F2E37PK104281";
    /** Three trims in the stand-in's data. */
    static final String ARLO_VIN = "3CA2A4D58NR220311";

    /**
     * JUnit creates a fresh directory before each test and deletes it afterwards; photo() writes
     * its PNG files here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void returningUser() {
        // Deleting both databases makes every test begin with an empty garage and no saved
        // session, whatever an earlier test stored.
        RuntimeEnvironment.getApplication().deleteDatabase("vehicles.db");
        RuntimeEnvironment.getApplication().deleteDatabase("setting.db");
        // This static flag lives as long as the JVM, not the test, so it is reset here to let the
        // database helper's upgrade path run again in a later test.
        VehicleDbHelper.upgraded = false;
        // Clearing first drops customerId, names and locations left by other tests;
        // showWelcomeScreen false lets startApp land on the home tabs as a returning user.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().clear()
                .putBoolean("showWelcomeScreen", false).commit();
    }

    /**
     * Switches the home activity to the My Garage screen and returns the fragment placed in
     * content_frame.
     */
    private static MyGarageFragment openGarage(ActionBarTabs home) {
        home.openScreen(AnalyticsTracker.MY_GARAGE);
        // The fragment swap is not in place when openScreen returns, so this polls until
        // content_frame holds a MyGarageFragment before the cast below.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyGarageFragment);
        return (MyGarageFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** "+" in the garage's title bar, then the chooser's option; returns the screen it opens. */
    private static <T extends Activity> T addBy(ActionBarTabs home, String option) throws Exception {
        // T is inferred from the caller's variable, so naming an option that opens a different
        // screen fails with a ClassCastException at the caller.
        return launch(chooseAdd(home, option));
    }

    /**
     * Opens the add-vehicle chooser from the garage's menu, clicks the row whose label equals
     * option, and returns the next intent the home activity started.
     */
    private static Intent chooseAdd(ActionBarTabs home, String option) {
        openGarage(home).onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_vehicle));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // The loop does not stop at a match, so a label listed twice would be clicked twice; if no
        // label matches, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(option)) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        return nextStarted(home);
    }

    /**
     * Types the VIN into the VIN screen and presses its button; any length check and lookup happen
     * inside the screen.
     */
    private static void submitVin(Activity vinScreen, String vin) {
        ((EditText) vinScreen.findViewById(R.id.proVehicleVinActivityInput)).setText(vin);
        vinScreen.findViewById(R.id.proVehicleVinActivityButton).performClick();
    }

    /**
     * Reads the message of the most recently shown AlertDialog; it throws if no alert has been
     * shown yet in this test.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A vehicle kept in the app's database, as a save of the add form leaves it. */
    private static Vehicle store(String year, String make, String model, String vin, String acode, String isDefault) {
        Vehicle vehicle = new Vehicle();
        vehicle.setName(year + " " + make + " " + model);
        vehicle.setYear(year);
        vehicle.setMake(make);
        vehicle.setModel(model);
        vehicle.setVin(vin);
        vehicle.setAcode(acode);
        vehicle.setIsDefault(isDefault);
        // A null acode marks a vehicle without a decoded style and gets an empty entry type, which
        // is how oldVehicle() builds vehicles that need migration.
        vehicle.setEntryType(acode == null ? "" : "ymmActivity");
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        // The Vehicle returned by createVehicle is what tests pass to the data source's setters
        // and to history().
        return dataSource.createVehicle(vehicle);
    }

    /** Long-press on the garage list's row: the add/edit form for that vehicle. */
    private static VehicleAddEditView editFromGarage(ActionBarTabs home, int row) throws Exception {
        ListView list = openGarage(home).getView().findViewById(R.id.myGarageListView);
        // populateItems makes the adapter's rows real children, without which getChildAt(row)
        // would return null.
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        return next(VehicleAddEditView.class);
    }

    /** A customer who signed in: the dealer's customer id and the session kept in the setting table. */
    private static void signedUpAs(String customerId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().putString("customerId", customerId).commit();
        AuthToken session = new AuthToken();
        session.scheme = "Bearer";
        session.credentials = "session-" + customerId;
        new SettingDao(RuntimeEnvironment.getApplication()).saveSetting(session, RuntimeEnvironment.getApplication());
    }

    /** The next start of that screen (screens started meanwhile are passed over). */
    private static Intent started(Class<?> type) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each intent taken here is removed from the queue, so starts of other screens seen
            // before the match are gone for good.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Only intents with an explicit component can match; implicit ones such as
                // ACTION_PICK or calendar intents are passed over.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static <T extends Activity> T next(Class<T> type) throws Exception {
        return launch(started(type));
    }

    /**
     * A fresh data source reads all stored vehicles; the tests index the list in the order they
     * stored the rows.
     */
    private static List<Vehicle> stored() {
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        return dataSource.getAllVehicles();
    }

    /**
     * FJORD_VIN has a single style, so the VIN screen opens the form directly with make and trim
     * filled.
     */
    @Test
    public void vinWithOneMatchFillsTheFormAndIsSaved() throws Exception {
        ActionBarTabs home = startApp();
        VehicleInputVinActivity vinScreen = addBy(home, "Manually Enter VIN");
        submitVin(vinScreen, FJORD_VIN);
        VehicleAddEditView form = launch(nextStarted(vinScreen));
        assertEquals("Norvik", text(form, R.id.proVehicleMake));
        assertEquals("SE", text(form, R.id.proVehicleTrim));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Saving a new vehicle goes on to the mileage screen, and the row is already stored with
        // the decoded acode.
        Intent mileage = nextStarted(form);
        assertEquals(VehicleMileageActivity.class.getName(), mileage.getComponent().getClassName());
        Vehicle saved = stored().get(0);
        assertEquals("2023 Norvik Fjord", saved.getName());
        assertEquals(FJORD_VIN, saved.getVin());
        assertEquals("NVK2023FJ01", saved.getAcode());
    }

    /**
     * ARLO_VIN has three trims, so the VIN screen first opens the trim list.
     */
    @Test
    public void vinWithSeveralTrimsAsksForTheTrim() throws Exception {
        ActionBarTabs home = startApp();
        VehicleInputVinActivity vinScreen = addBy(home, "Manually Enter VIN");
        submitVin(vinScreen, ARLO_VIN);
        VehicleTrimStyleActivity trims = launch(nextStarted(vinScreen));
        ListView list = trims.findViewById(R.id.proVehicleTrimStyleActivityListView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Touring", list.getAdapter().getItem(1));
        // Position 1 is "Touring", saved with acode CST2022AR02; the migration test below picks
        // position 2, "Sport", and gets CST2022AR03.
        shadowOf(list).performItemClick(1);
        VehicleAddEditView form = launch(nextStarted(trims));
        assertEquals("Touring", text(form, R.id.proVehicleTrim));
        assertEquals("Arlo", text(form, R.id.proVehicleModel));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        nextStarted(form);
        assertEquals("CST2022AR02", stored().get(0).getAcode());
    }

    @Test
    public void shortOrUnknownVinIsRefused() throws Exception {
        ActionBarTabs home = startApp();
        VehicleInputVinActivity vinScreen = addBy(home, "Manually Enter VIN");
        // Dropping the first character leaves 16 characters, which the screen rejects with the
        // length message before any lookup.
        submitVin(vinScreen, FJORD_VIN.substring(1));
        assertTrue(alertMessage().contains("17 characters"));
        // Seventeen characters pass the length check, but this VIN is unknown to GarageEndpoint.
        submitVin(vinScreen, "1ZZ9Z9Z99ZZ000000");
        // The lookup runs asynchronously; the loading layout is hidden once it ends, and only then
        // is the not-found alert up.
        waitFor(() -> vinScreen.vinLoadingLayout.getVisibility() == View.GONE);
        assertTrue(alertMessage(), alertMessage().contains("could not be found"));
        // Neither refused VIN may start another screen.
        assertNull(shadowOf(vinScreen).getNextStartedActivity());
    }

    @Test
    public void scannedVinReachesTheForm() throws Exception {
        ActionBarTabs home = startApp();
        // The chooser's scan option starts QrActivity, whose fromWhatActivity extra names the
        // screen the scan came from.
        Intent scanner = chooseAdd(home, "Scan Vin");
        assertEquals(QrActivity.class.getName(), scanner.getComponent().getClassName());
        // QrActivity -> CameraActivity belong to the scanner: its decoded VIN opens the VIN screen
        // as CameraPreviewCallback does.
        Intent scanned = new Intent(home, VehicleInputVinActivity.class);
        scanned.putExtra("fromWhatActivity", "vinReader");
        // The scanner's fromWhatActivity is passed on as originalActivity, which is how the form
        // later knows where to return.
        scanned.putExtra("originalActivity", scanner.getStringExtra("fromWhatActivity"));
        scanned.putExtra("vin", ARLO_VIN);
        VehicleInputVinActivity vinScreen = launch(scanned);
        // The VIN screen fills its input from the vin extra, so pressing the button without typing
        // submits the scanned VIN.
        assertEquals(ARLO_VIN, text(vinScreen, R.id.proVehicleVinActivityInput));
        vinScreen.findViewById(R.id.proVehicleVinActivityButton).performClick();
        VehicleTrimStyleActivity trims = launch(nextStarted(vinScreen));
        shadowOf((ListView) trims.findViewById(R.id.proVehicleTrimStyleActivityListView)).performItemClick(2);
        VehicleAddEditView form = launch(nextStarted(trims));
        assertEquals(ARLO_VIN, text(form, R.id.proVehicleVin));
        assertEquals("Sport", text(form, R.id.proVehicleTrim));
        // Saved, the form goes on from the screen the scan was started from, not the scanner.
        assertEquals(scanner.getStringExtra("fromWhatActivity"), form.fromWhatActivity);
    }

    /**
     * Picks year, make and model from the same list, then a style at the fourth level.
     */
    @Test
    public void yearMakeModelAndStyleFromTheLists() throws Exception {
        ActionBarTabs home = startApp();
        VehicleYMMActivity ymm = addBy(home, "Enter Year, Make, Model");
        ListView list = ymm.findViewById(R.id.ymmListView);
        for (String pick : new String[] {"2022", "Norvik", "Skerry"}) {
            // Each pick loads the next level asynchronously, so the test waits for the progress
            // bar to hide and the list to fill before looking up the next label in displayedItems.
            waitFor(() -> ymm.progressBarLayout.getVisibility() == View.GONE && list.getAdapter().getCount() > 0);
            shadowOf(list).performItemClick(ymm.displayedItems.indexOf(pick));
        }
        // After three picks, ymmLevel 3 is the style level.
        waitFor(() -> ymm.progressBarLayout.getVisibility() == View.GONE && ymm.ymmLevel == 3);
        assertEquals("[Work 2dr Regular Cab 4WD, Trail 4dr Crew Cab 4WD]", ymm.displayedItems.toString());
        // Position 1 is "Trail 4dr Crew Cab 4WD", saved as the trim with acode NVK2022SK02.
        shadowOf(list).performItemClick(1);
        VehicleAddEditView form = launch(nextStarted(ymm));
        assertEquals("Skerry", text(form, R.id.proVehicleModel));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        nextStarted(form);
        Vehicle saved = stored().get(0);
        assertEquals("Trail 4dr Crew Cab 4WD", saved.getTrim());
        assertEquals("NVK2022SK02", saved.getAcode());
    }

    /**
     * Typed year, make and model give the name "2019 Castell Veda", and the entry type is recorded
     * as manualEntry.
     */
    @Test
    public void fullManualEntry() throws Exception {
        ActionBarTabs home = startApp();
        VehicleAddEditView form = addBy(home, "Full Manual Entry");
        ((EditText) form.findViewById(R.id.proVehicleYear)).setText("2019");
        ((EditText) form.findViewById(R.id.proVehicleMake)).setText("Castell");
        ((EditText) form.findViewById(R.id.proVehicleModel)).setText("Veda");
        ((EditText) form.findViewById(R.id.proVehicleLicense)).setText("GAR 123");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        nextStarted(form);
        Vehicle saved = stored().get(0);
        assertEquals("2019 Castell Veda", saved.getName());
        assertEquals("GAR 123", saved.getLicense());
        assertEquals("manualEntry", saved.getEntryType());
    }

    @Test
    public void garageListsDefaultFirstTapOpensLongPressEdits() throws Exception {
        ActionBarTabs home = startApp();
        // With no vehicles, the garage shows its empty layout, whose add button opens the same
        // chooser as the menu.
        MyGarageFragment empty = openGarage(home);
        empty.getView().findViewById(R.id.proMyGarageTabEmptyAddVehicle).performClick();
        assertEquals("Add a new vehicle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        // The Arlo is stored second but flagged default "true".
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "true");
        // A new home screen is started so the garage reads the two rows stored after the first one
        // opened.
        ListView list = openGarage(startApp()).getView().findViewById(R.id.myGarageListView);
        shadowOf(list).populateItems();
        // Each vehicle's name shows twice per row, and the default Arlo comes first even though it
        // was stored last.
        assertEquals("[2022 Castell Arlo, 2022 Castell Arlo, 2023 Norvik Fjord, 2023 Norvik Fjord]", texts(list).toString());
        shadowOf(list).performItemClick(1);
        // The list's context is the hosting home activity, which is where the next start is
        // recorded.
        Intent detail = nextStarted((Activity) list.getContext());
        assertEquals(MyGaragePager.class.getName(), detail.getComponent().getClassName());
        assertEquals("2023 Norvik Fjord", detail.getStringExtra("chosenVehicleName"));
        // Long-press on row 0, the default Arlo, opens the edit form with that vehicle's name as
        // an extra.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent edit = nextStarted((Activity) list.getContext());
        assertEquals(VehicleAddEditView.class.getName(), edit.getComponent().getClassName());
        assertEquals("2022 Castell Arlo", edit.getStringExtra("chosenVehicleName"));
    }

    @Test
    public void editSavesNameAndDefaultAndUploadsForTheCustomer() throws Exception {
        // Neither vehicle is default, so the list keeps stored order and row 1 is the Fjord, which
        // the VIN check below confirms.
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "");
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        signedUpAs("501");
        ActionBarTabs home = startApp();
        VehicleAddEditView form = editFromGarage(home, 1);
        assertEquals(FJORD_VIN, text(form, R.id.proVehicleVin));
        ((EditText) form.findViewById(R.id.proVehicleVehicleName)).setText("Weekend car");
        form.defaultToggle.setChecked(true);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Saving an existing vehicle returns to the home tabs rather than the mileage screen.
        started(ActionBarTabs.class);
        // With a signed-in customer, the save uploads the vehicle under customer 501 with its VIN
        // and acode.
        Map<String, String> uploaded = GarageEndpoint.customerVehicles.get("501").get(0);
        assertEquals(FJORD_VIN, uploaded.get("vin"));
        assertEquals("NVK2023FJ01", uploaded.get("acode"));
        Vehicle saved = stored().get(1);
        assertEquals("Weekend car", saved.getName());
        assertEquals("true", saved.getIsDefault());
        // The id the server gave the uploaded vehicle is written back as the stored row's
        // vehicleId.
        assertEquals(uploaded.get("id"), String.valueOf(saved.getVehicleId()));
        ListView list = openGarage(startApp()).getView().findViewById(R.id.myGarageListView);
        shadowOf(list).populateItems();
        // The renamed vehicle, now default, is listed first.
        assertEquals("Weekend car", texts(list).get(0));
    }

    @Test
    public void notesAndPhotoOfAVehicle() throws Exception {
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        ActionBarTabs home = startApp();
        VehicleAddEditView form = editFromGarage(home, 0);
        // The add-image button asks for an image with ACTION_PICK for a result.
        form.findViewById(R.id.proVehicleAddImage).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo(folder, "fjord.png");
        // The picked file's Uri is fed back as the result; once a photo is set, the button's label
        // text is cleared.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("", text(form, R.id.proVehicleAddImage));
        form.findViewById(R.id.proVehicleNotesButton).performClick();
        // The notes button opens the notes screen; saving there starts a new form instance rather
        // than returning to this one.
        VehicleNotesActivity notes = next(VehicleNotesActivity.class);
        ((EditText) notes.findViewById(R.id.proMyGarageDetailNotes)).setText("Winter tires in the garage");
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        VehicleAddEditView again = next(VehicleAddEditView.class);
        // The notes button on the new form shows the saved text after "Notes: ".
        assertEquals("Notes: Winter tires in the garage", text(again, R.id.proVehicleNotesButton));
        // For a file Uri, the stored photo location is the file's path.
        assertEquals(photo.getPath(), stored().get(0).getPhotoLoc());
    }

    @Test
    public void deleteFromTheForm() throws Exception {
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "");
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        ActionBarTabs home = startApp();
        // Row 0 is the Arlo, since neither vehicle is default.
        VehicleAddEditView form = editFromGarage(home, 0);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        // Delete asks for confirmation; the positive button deletes and goes back to the home
        // tabs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(ActionBarTabs.class);
        assertEquals(1, stored().size());
        assertEquals("2023 Norvik Fjord", stored().get(0).getName());
    }

    /** Tap on the garage list's row: the detail pager, once its vehicle is shown. */
    private static MyGarageDetailFragment openDetail(ActionBarTabs home, int row) throws Exception {
        ListView list = openGarage(home).getView().findViewById(R.id.myGarageListView);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        MyGaragePager pager = next(MyGaragePager.class);
        MyGarageDetailFragment detail = (MyGarageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0);
        // The vehicle is loaded, and a migration check may run, after the pager starts, so the
        // fields the tests read are only ready after this wait.
        waitFor(() -> detail.vehicle != null && detail.migrationProgress.getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void detailShowsTheVehicleAndItsConfirmedAppointment() throws Exception {
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "");
        Vehicle fjord = store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        // As scheduling leaves it: the dealer's drop-off 7002, an appointment it confirmed.
        dataSource.setCurrentDropoffId(fjord, "7002");
        // The plate and mileage history set here are what the detail is expected to show, with
        // mileage grouped as "15,200 miles".
        dataSource.setLicensePlateNumber(fjord, "GAR 123");
        dataSource.setMileageHistory(fjord, "15200");
        MyGarageDetailFragment detail = openDetail(startApp(), 1);
        // The appointment banner appears only after the drop-off is fetched, so the test waits for
        // it before reading texts.
        waitFor(() -> detail.vsmDescLayout.getVisibility() == View.VISIBLE);
        List<String> shown = texts(detail.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2023 Fjord", "15,200 miles", "GAR 123",
                "Appt. Confirmed - March 18, 2024 - 8:30 AM", "Service Details")));
        // The pager's action bar carries the vehicle's full name.
        assertEquals("2023 Norvik Fjord", ((MyGaragePager) detail.getActivity()).getSupportActionBar().getTitle().toString());
        detail.addToCalendarButton.performClick();
        Intent calendar = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // The calendar intent carries the appointment's start under the beginTime extra.
        assertEquals(1710765000000L, calendar.getLongExtra("beginTime", 0));
    }

    @Test
    public void appointmentTimeTheCalendarCannotReadAddsNothing() throws Exception {
        Vehicle fjord = store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        dataSource.setCurrentDropoffId(fjord, "7002");
        // As the dealer's server keeps an appointment scheduled in the app.
        GarageEndpoint.dropOffs.get("7002").put("datetime", "03/18/2030 - 8:30 AM");
        MyGarageDetailFragment detail = openDetail(startApp(), 0);
        // The calendar button is shown once the drop-off is loaded; pressing it must start no
        // activity.
        waitFor(() -> detail.addToCalendarButton.getVisibility() == View.VISIBLE);
        detail.addToCalendarButton.performClick();
        assertNull(shadowOf(detail.getActivity()).getNextStartedActivity());
    }

    @Test
    public void dropOffThenTheDealersUpdateRefreshesTheBanner() throws Exception {
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        signedUpAs("501");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().putString("firstName", "Dana").commit();
        MyGarageDetailFragment detail = openDetail(startApp(), 0);
        // Drop-off asks for confirmation; after the positive button, the banner shows the pending
        // text and the new drop-off id is stored on the vehicle.
        detail.dropOffButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.vsmDescText.getText().toString().equals(detail.getString(R.string.pending_drop_off_please_wait_)));
        String dropOffId = String.valueOf(stored().get(0).getDropOffId());
        // The drop-off sent for this vehicle is flagged as drop-off only.
        assertEquals("true", GarageEndpoint.dropOffs.get(dropOffId).get("drop_off_only"));
        // The dealer's status change is made on the endpoint, and the app only learns of it
        // through the "vdo" broadcast below.
        GarageEndpoint.setDropOffStatus(dropOffId, "dropped_off");
        // An ordered broadcast of the app's action with type "vdo", with no permission required,
        // makes the detail fetch the drop-off again.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("com.valvivex.dealerapp.BROADCAST").putExtra("type", "vdo"), null);
        waitFor(() -> detail.vsmDescText.getText().toString().equals(detail.getString(R.string.vehicle_dropped_off_pending_service)));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_vehicle));
        // A vehicle whose drop-off is in the dropped-off state cannot be deleted; the menu shows
        // this message instead.
        assertEquals(detail.getString(R.string.you_cannot_delete_a_vehicle_that_is_currently_dropped_off_), alertMessage());
    }

    @Test
    public void mileageFromTheDetailIsCheckedSavedAndShown() throws Exception {
        Vehicle fjord = store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        dataSource.setMileageHistory(fjord, "15200");
        signedUpAs("501");
        MyGarageDetailFragment detail = openDetail(startApp(), 0);
        detail.updateMileageText.performClick();
        // The detail starts the mileage screen for a result; the request is kept so that result
        // can be fed back to it.
        ShadowActivity.IntentForResult request = shadowOf(detail.getActivity()).getNextStartedActivityForResult();
        VehicleMileageActivity mileage = launch(request.intent);
        // The hint shows the last mileage from history.
        assertEquals("Previous: 15200", ((EditText) mileage.findViewById(R.id.proVehicleCurrentMileage)).getHint().toString());
        ((EditText) mileage.findViewById(R.id.proVehicleCurrentMileage)).setText("15100");
        mileage.findViewById(R.id.proVehicleMileageSaveButton).performClick();
        // A reading lower than the previous 15200 is refused with an alert ending in the previous
        // value, and the screen stays open.
        assertTrue(alertMessage(), alertMessage().endsWith(" 15200"));
        assertFalse(mileage.isFinishing());
        ((EditText) mileage.findViewById(R.id.proVehicleCurrentMileage)).setText("16050");
        ((EditText) mileage.findViewById(R.id.proVehicleMileageEstimate)).setText("14000");
        mileage.findViewById(R.id.proVehicleLastServiceDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 1 is February and the field shows
        // 02/20/2024.
        picker.updateDate(2024, 1, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date-set callback that writes the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02/20/2024", text(mileage, R.id.proVehicleLastServiceDate));
        mileage.findViewById(R.id.proVehicleMileageSaveButton).performClick();
        // A reading above the previous one, with the estimate and date, is accepted and finishes
        // the screen.
        assertTrue(mileage.isFinishing());
        // The mileage screen's result code is handed to the detail by hand, as Robolectric does
        // not deliver it between activities.
        shadowOf(detail.getActivity()).receiveResult(request.intent, shadowOf(mileage).getResultCode(), null);
        waitFor(() -> detail.mileageText.getText().toString().equals("16,050 miles"));
        Vehicle saved = stored().get(0);
        assertEquals("14000", saved.getEstimatedAnnualMileage());
        // The upload to the customer's vehicles runs asynchronously, so the test waits for the
        // customer's entry before reading it.
        waitFor(() -> GarageEndpoint.customerVehicles.containsKey("501"));
        Map<String, String> uploaded = GarageEndpoint.customerVehicles.get("501").get(0);
        assertEquals("16050", uploaded.get("odometer_reading"));
        // The upload sends the date as year-month-day, 2024-02-20, while the screen shows
        // 02/20/2024.
        assertEquals("2024-02-20", uploaded.get("last_service_date"));
        assertEquals("14000", uploaded.get("annual_average_mileage"));
    }

    /**
     * Inserts a service history row linked to the vehicle by its customerVehicleId; completed is
     * the string "true" or "false".
     */
    private static void history(Vehicle vehicle, String service, String date, String completed) {
        ServiceHistoryDao dao = new ServiceHistoryDao(RuntimeEnvironment.getApplication());
        dao.open();
        ServiceHistory row = new ServiceHistory();
        row.setCustomerVehicleId(vehicle.getCustomerVehicleId());
        row.setServiceType(service);
        row.setRequestedDatetime(date);
        row.setComments("");
        row.setCompleted(completed);
        dao.insert(row);
    }

    /**
     * Collects, for each history row, the drawable resource of the stamp image, read as the first
     * child of the row's first child; a change in that nesting makes the casts fail.
     */
    private static List<Integer> stamps(ServiceHistoryActivity list) {
        List<Integer> stamps = new ArrayList<Integer>();
        for (int i = 0; i < list.historyContainer.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.historyContainer.getChildAt(i);
            ImageView stamp = (ImageView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
            stamps.add(shadowOf(stamp.getDrawable()).getCreatedFromResId());
        }
        return stamps;
    }

    @Test
    public void serviceHistoryMarkCompleteAndDelete() throws Exception {
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "");
        // The history rows are linked to the Fjord, which is row 1 in the garage.
        Vehicle fjord = store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        history(fjord, "Oil Change", "Mar 4 morning", "false");
        history(fjord, "Tire Rotation", "Jan 9 afternoon", "true");
        MyGarageDetailFragment detail = openDetail(startApp(), 1);
        // The history button gets its listener only after the detail has loaded, so a click before
        // that would do nothing.
        waitFor(() -> detail.serviceHistoryButton.hasOnClickListeners());
        detail.serviceHistoryButton.performClick();
        ServiceHistoryActivity list = next(ServiceHistoryActivity.class);
        // The uncompleted Oil Change shows the pending stamp and the completed Tire Rotation the
        // completed stamp.
        assertEquals(Arrays.asList(R.drawable.service_history_pending_stamp, R.drawable.service_history_completed_stamp), stamps(list));
        assertTrue(texts(list.historyContainer).toString(), texts(list.historyContainer).containsAll(Arrays.asList("Mar 4 morning", "Oil Change")));
        list.historyContainer.getChildAt(0).performClick();
        ServiceHistoryDetailActivity item = next(ServiceHistoryDetailActivity.class);
        assertEquals("Oil Change", text(item, R.id.myGarageServiceHistoryDetailServiceType));
        // Mark complete returns to a new history list instead of the previous one, where both rows
        // now carry the completed stamp.
        item.markCompleteButton.performClick();
        ServiceHistoryActivity completed = next(ServiceHistoryActivity.class);
        assertEquals(Arrays.asList(R.drawable.service_history_completed_stamp, R.drawable.service_history_completed_stamp), stamps(completed));
        completed.historyContainer.getChildAt(1).performClick();
        ServiceHistoryDetailActivity rotation = next(ServiceHistoryDetailActivity.class);
        // Deleting from the detail screen also starts a new history list, which has only the Oil
        // Change left.
        rotation.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ServiceHistoryActivity left = next(ServiceHistoryActivity.class);
        assertEquals(1, left.historyContainer.getChildCount());
        assertTrue(texts(left.historyContainer).contains("Oil Change"));
    }

    /** A vehicle saved by an older version of the app: no style code (acode), no entry type. */
    private static Vehicle oldVehicle(String name, String year, String make, String model, String vin) {
        Vehicle vehicle = store(year, make, model, vin, null, "");
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        dataSource.setName(vehicle, name);
        return dataSource.getVehicleByName(name);
    }

    /**
     * Waits until the latest alert has this title and presses the given button; a missing title
     * compares as "null".
     */
    private static void answer(String title, int button) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void migrationDecodesTheStoredVinAndAsksForTheTrim() throws Exception {
        // Editing a vehicle without an acode shows the "Update Needed" alert, and accepting it
        // decodes the stored VIN.
        oldVehicle("Old Arlo", "2022", "Castell", "Arlo", ARLO_VIN);
        editFromGarage(startApp(), 0);
        answer("Update Needed", AlertDialog.BUTTON_POSITIVE);
        VehicleTrimStyleActivity trims = next(VehicleTrimStyleActivity.class);
        shadowOf((ListView) trims.findViewById(R.id.proVehicleTrimStyleActivityListView)).performItemClick(2);
        VehicleAddEditView updated = next(VehicleAddEditView.class);
        assertEquals("Sport", text(updated, R.id.proVehicleTrim));
        // After migration, the year field's input type is TYPE_NULL, so the year can no longer be
        // typed.
        assertEquals(InputType.TYPE_NULL, updated.yearEdit.getInputType());
        assertEquals("CST2022AR03", stored().get(0).getAcode());
    }

    /**
     * Waits for the list dialog with this title and clicks each item labelled option.
     */
    private static void pick(String title, String option) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (dialog.getListView().getAdapter().getItem(i).equals(option)) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
    }

    @Test
    public void migrationWithABadVinChecksYearMakeModel() throws Exception {
        // This VIN is not found, so accepting the update offers the "VIN Not Valid" choices.
        oldVehicle("Old Arlo", "2022", "Castell", "Arlo", "3CA2A4D58XR220311");
        editFromGarage(startApp(), 0);
        answer("Update Needed", AlertDialog.BUTTON_POSITIVE);
        pick("VIN Not Valid", "Enter Year, Make, Model");
        VehicleYMMActivity ymm = next(VehicleYMMActivity.class);
        // The YMM screen starts from the stored year, make and model, so it shows the three styles
        // directly.
        waitFor(() -> ymm.displayedItems.size() == 3);
        assertEquals("Touring 4dr Sedan", ymm.displayedItems.get(1));
        shadowOf((ListView) ymm.findViewById(R.id.ymmListView)).performItemClick(1);
        VehicleAddEditView form = next(VehicleAddEditView.class);
        assertEquals("Old Arlo", text(form, R.id.proVehicleVehicleName));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Saving this form goes on to the mileage screen, yet the vehicle is updated in place:
        // there is still one row, with the old name and the new acode.
        started(VehicleMileageActivity.class);
        assertEquals(1, stored().size());
        assertEquals("Old Arlo", stored().get(0).getName());
        assertEquals("CST2022AR02", stored().get(0).getAcode());
    }

    @Test
    public void migrationWithAMistypedVinTakesTheCorrectedVin() throws Exception {
        oldVehicle("Old Fjord", "2023", "Norvik", "Fjord", "5NV1F2E37RK104281");
        editFromGarage(startApp(), 0);
        answer("Update Needed", AlertDialog.BUTTON_POSITIVE);
        pick("VIN Not Valid", "Edit VIN");
        VehicleInputVinActivity vinScreen = next(VehicleInputVinActivity.class);
        // Edit VIN opens the VIN screen filled with the stored VIN, ready to be corrected.
        assertEquals("5NV1F2E37RK104281", text(vinScreen, R.id.proVehicleVinActivityInput));
        submitVin(vinScreen, FJORD_VIN);
        VehicleAddEditView form = next(VehicleAddEditView.class);
        assertEquals(FJORD_VIN, text(form, R.id.proVehicleVin));
        // The form was not saved, yet the stored row already has the name kept and the acode, so
        // decoding the corrected VIN writes to the row itself.
        Vehicle saved = stored().get(0);
        assertEquals("Old Fjord", saved.getName());
        assertEquals("NVK2023FJ01", saved.getAcode());
    }

    @Test
    public void startMigratesAProfileWithoutCustomerAndItsVehicles() throws Exception {
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "");
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        // A profile from before customers were kept on the dealer's server.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().putString("firstName", "Sam")
                .putString("lastName", "Okafor").putString("email", "sam@example.com").putInt("location_selected", 101).putString("regId", "device-1").commit();
        // The profile has names, email, location and registration id but no customerId, so
        // startApp creates a customer on MailEndpoint and stores its id.
        startApp();
        String customerId = UserPrefs.getCustomerId(RuntimeEnvironment.getApplication());
        assertEquals("Sam", MailEndpoint.customers.get(customerId).get("first_name"));
        // The device registered as device-1 is linked to the new customer.
        assertEquals(customerId, MailEndpoint.devices.get("device-1").get("customer_id"));
        // The vehicle uploads run asynchronously; the wait ends when the second row has a server
        // id.
        waitFor(() -> stored().get(1).getVehicleId() != 0);
        List<Map<String, String>> uploaded = GarageEndpoint.customerVehicles.get(customerId);
        assertEquals(2, uploaded.size());
        // The uploads follow the stored rows, and each server id is written back to its row.
        assertEquals(uploaded.get(1).get("id"), String.valueOf(stored().get(1).getVehicleId()));
        assertEquals("NVK2023FJ01", uploaded.get(1).get("acode"));
    }

    /**
     * Writes a 40 by 30 bitmap as a PNG into the temporary folder; PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    private static File photo(TemporaryFolder folder, String name) throws Exception {
        File photo = folder.newFile(name);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        return photo;
    }

    @Test
    public void detailButtonsPhotoAndDelete() throws Exception {
        store("2022", "Castell", "Arlo", ARLO_VIN, "CST2022AR02", "");
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        MyGarageDetailFragment detail = openDetail(startApp(), 0);
        MyGaragePager pager = (MyGaragePager) detail.getActivity();
        detail.scheduleServiceButton.performClick();
        // The test waits for the schedule button to be visible again before reading the alert
        // about the missing preferred location.
        waitFor(() -> detail.scheduleServiceButton.getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.please_select_your_preferred_location_first), alertMessage());
        // With a location stored under prefferedLocation, the same button starts the first
        // scheduling step for this vehicle.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().putInt("prefferedLocation", 101).commit();
        detail.scheduleServiceButton.performClick();
        assertEquals("2022 Castell Arlo", started(SchedulePelriTixStep1.class).getStringExtra("vehicleName"));
        detail.servicePackagesButton.performClick();
        // Service packages receive the whole Vehicle as a parcelable extra.
        assertEquals(ARLO_VIN, ((Vehicle) started(ServicePackagesListActivity.class).getParcelableExtra("vehicle")).getVin());
        detail.vehicleImage.performClick();
        // The picker is started for a result by the pager activity, so the result is delivered to
        // the pager.
        ShadowActivity.IntentForResult pick = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = photo(folder, "arlo.png");
        shadowOf(pager).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), stored().get(0).getPhotoLoc());
        // The chosen photo is loaded into the detail's background image asynchronously.
        waitFor(() -> ((ImageView) detail.getView().findViewById(R.id.myGarageDetailBackground)).getDrawable() != null);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_vehicle));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(ActionBarTabs.class);
        // Deleting from the detail starts the home tabs and finishes the pager.
        assertTrue(pager.isFinishing());
        assertEquals(1, stored().size());
        assertEquals("2023 Norvik Fjord", stored().get(0).getName());
    }

    @Test
    public void garageShownAgainAfterDeletingTheLastVehicleIsEmpty() throws Exception {
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        // A controller is built around a home activity so the test can pause and resume it after
        // the delete.
        ActivityController<ActionBarTabs> home = Robolectric.buildActivity(ActionBarTabs.class, startApp().getIntent()).setup();
        MyGarageDetailFragment detail = openDetail(home.get(), 0);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_vehicle));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(ActionBarTabs.class);
        // Back on the garage the delete left underneath.
        home.pause().resume();
        MyGarageFragment garage = (MyGarageFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(View.GONE, garage.listView.getVisibility());
        assertEquals(View.VISIBLE, garage.emptyLayout.getVisibility());
    }

    /** A photos app's provider: its rows have a name but no file path ("_data"). */
    public static class PhotosProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {"IMG_0001.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photoPickedFromAPhotosAppIsKeptByItsAddress() throws Exception {
        store("2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "");
        // The provider is registered under the com.example.photos authority, so content Uris with
        // that authority reach it.
        Robolectric.setupContentProvider(PhotosProvider.class, "com.example.photos");
        MyGarageDetailFragment detail = openDetail(startApp(), 0);
        detail.vehicleImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail.getActivity()).getNextStartedActivityForResult();
        shadowOf(detail.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/1")));
        assertEquals("/1", stored().get(0).getPhotoLoc());
    }

    @Test
    public void databaseOfVersion3IsUpgradedAndItsVehicleListed() throws Exception {
        // vehicles.db as version 3 of the app left it: no servicedate column yet.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("vehicles.db"), null);
        // These two tables match the schema at version 3; the vehicles table has no servicedate
        // column yet.
        old.execSQL("create table vehicles( customervehicleid integer primary key autoincrement, currentdropoffid integer , radiocode text , policynumber text , keycode text , initialmileage text , estimatedannualmileage text , oiltype text , primaryimage blob , vin text , isdefault text , make text , year text , updatedat text , name text , tiresize text , pricepaid text , insurancecompany text , datepurchased text , hasprimaryimage integer , licenseplatenumber text , model text , notes text , acode text , style text , servicehistory text, mileagehistory text, maintenanceitems text , warrantyco text , warrantypolicyno text , warrantyphoneno text , photoloc text , modelid text , manucode text , trim text , entrytype text , vehicledropoffstatus text , vehicleid integer , vehicledropoffdate text)");
        old.execSQL("create table servicehistory( customerservicehistoryid integer primary key autoincrement , servicehistoryname text , comments text , completed text , service text , servicedate text , dropoffid integer )");
        old.execSQL("insert into vehicles(name, year, make, model, vin, acode, isdefault, pricepaid, entrytype, mileagehistory) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"Blue Fjord", "2023", "Norvik", "Fjord", FJORD_VIN, "NVK2023FJ01", "", "", "vin", "8800"});
        // Marking the file as version 3 makes the helper upgrade it when the app opens it, keeping
        // the inserted row.
        old.setVersion(3);
        old.close();
        signedUpAs("501");
        ActionBarTabs home = startApp();
        // The session kept in the setting table: the home screen doesn't ask to sign in again.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            // ComponentName prints as ComponentInfo{package/class}, so a start of the welcome
            // screen would end in "WelcomeActivity}".
            assertFalse(String.valueOf(i.getComponent()).endsWith("WelcomeActivity}"));
        }
        MyGarageDetailFragment detail = openDetail(home, 0);
        // The mileage from the old row's history, 8800, is shown grouped as "8,800 miles".
        assertEquals("8,800 miles", detail.mileageText.getText().toString());
        assertEquals("Blue Fjord", detail.vehicle.getName());
        // The upgrade adds the service date column with no value, so the old vehicle's service
        // date reads as null.
        assertNull(detail.vehicle.getServiceDate());
    }
}
