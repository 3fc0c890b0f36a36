/*
 * Drives the service-package screens under Robolectric against a customer whose garage holds a
 * 2022 Honda Civic (default) and a 2019 Ford Focus, stored fresh before each test. Navigation
 * helpers cover two entry points. One reaches the package list from a garage row through the
 * garage detail's button. The other is the menu's vehicle choice, which starts a garage pick or
 * the year/make/model search for a result. `launchForResult` checks each step's request code, and
 * `loaded` and `waitFor` hold each test until asynchronous loading is done. The tests then check
 * package lists, the detail's text, calling the dealer and moving into scheduling, including the
 * refusals for a non-qualifying or searched vehicle and a missing phone or permission.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep2;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesDetailActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesYMMActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.main.module.model.AnalyticsTracker;
import app.garage.vehicle.MyGarageDetailFragment;
import app.garage.vehicle.MyGarageFragment;
import app.storage.VehicleDataSource;
import app.storage.VehicleDbHelper;

/**
 * Service packages: a garage vehicle or a year/make/model searched among the dealer's packages,
 * the packages that fit it (the stand-in's data/packages/acct-101.json: a 2022 Honda Civic fits
 * two, a 2019 Ford Focus none), a package's detail, calling about it and scheduling it.
 */
public class ServicePackagesTest extends AppTest {

    @Before
    public void customerWithTwoVehicles() {
        // Removing the database and clearing the static upgraded flag lets each test start from an
        // empty vehicle store; the flag is static and would otherwise carry over from the previous
        // test.
        RuntimeEnvironment.getApplication().deleteDatabase("vehicles.db");
        VehicleDbHelper.upgraded = false;
        // Preferences are cleared, then set so the welcome screen is skipped, the customer is
        // named and dealer location 101 is chosen, which selects that dealer's package data.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().clear()
                .putBoolean("showWelcomeScreen", false).putString("firstName", "Sam").putString("lastName", "Okafor")
                .putInt("prefferedLocation", 101).commit();
        // Insertion order fixes the garage rows: the Civic at row 0 and the Focus at row 1.
        store("2022", "Honda", "Civic", "true");
        store("2019", "Ford", "Focus", "");
    }

    private static void store(String year, String make, String model, String isDefault) {
        Vehicle vehicle = new Vehicle();
        vehicle.setName(year + " " + make + " " + model);
        vehicle.setYear(year);
        vehicle.setMake(make);
        vehicle.setModel(model);
        vehicle.setVin("");
        // The Acode is built from the first three letters of the make, the year and the first two
        // letters of the model: Honda 2022 Civic gives HON2022CI, Ford 2019 Focus gives FOR2019FO.
        // Makes shorter than three or models shorter than two characters would throw.
        vehicle.setAcode(make.substring(0, 3).toUpperCase() + year + model.substring(0, 2).toUpperCase());
        vehicle.setIsDefault(isDefault);
        vehicle.setEntryType("ymmActivity");
        // Each call opens its own data source on the application context and writes one row.
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        dataSource.createVehicle(vehicle);
    }

    /** The garage's row, then the detail's Service Packages button: the package list. */
    private static ServicePackagesListActivity fromGarage(int row) throws Exception {
        ActionBarTabs home = startApp();
        home.openScreen(AnalyticsTracker.MY_GARAGE);
        // The garage fragment replaces the content frame asynchronously, so the list is only
        // looked up once it is there.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyGarageFragment);
        ListView garage = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.myGarageListView);
        // The ListView builds its row views first so that the item click below has a row to act
        // on.
        shadowOf(garage).populateItems();
        shadowOf(garage).performItemClick(row);
        // The row click starts the garage pager, whose first fragment is the vehicle's detail.
        MyGaragePager pager = launch(nextStarted(home));
        MyGarageDetailFragment detail = (MyGarageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0);
        // The button only gets its listener once the detail has loaded, so clicking earlier would
        // do nothing.
        waitFor(() -> detail.servicePackagesButton.hasOnClickListeners());
        detail.servicePackagesButton.performClick();
        return loaded(launch(nextStarted(pager)));
    }

    private static ServicePackagesListActivity loaded(ServicePackagesListActivity list) {
        // The list hides its progress layout when loading ends, whether or not any package fits.
        waitFor(() -> list.findViewById(R.id.ServicePackagesListActivityProgressBarLayout).getVisibility() == View.GONE);
        return list;
    }

    /** The titles a list shows, in order. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A list with no adapter yet yields an empty result, and each item is shown through its
        // `String.valueOf` form.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static void tap(ListView list, String row) {
        // The row must be present; its index comes from the same adapter order that `rows` reads.
        shadowOf(list).performItemClick(rows(list).indexOf(row));
    }

    /** The screen the activity started for a result, checked against its request code. */
    private static <T extends Activity> T launchForResult(Activity activity, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails the test if the activity asked with a different request code, before the started
        // screen is launched.
        assertEquals(requestCode, started.requestCode);
        return launch(started.intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The vehicle choice, from the dealer's "Service Packages" screen entry in the menu. */
    private static ServicePackagesActivity chooseVehicle() throws Exception {
        ActionBarTabs home = startApp();
        // The vehicle choice is opened from the main menu's "Service Packages" row.
        MainScreenTest.tapRow(MainScreenTest.menu(home), "Service Packages");
        return launch(nextStarted(home));
    }

    /** The vehicle choice's custom search, once it shows the dealer's years. */
    private static ServicePackagesYMMActivity customSearch() throws Exception {
        ServicePackagesActivity choose = chooseVehicle();
        choose.findViewById(R.id.ServicePackagesCustomSearchBtn).performClick();
        // The custom search is started for a result with request code 1, the same code used for
        // the garage vehicle pick.
        ServicePackagesYMMActivity ymm = launchForResult(choose, 1);
        // The year list becomes visible once the dealer's filter data has arrived.
        waitFor(() -> ymm.listView.getVisibility() == View.VISIBLE);
        return ymm;
    }

    /** The Civic's Brake Care Package, from the garage. */
    private static ServicePackagesDetailActivity civicBrakePackage() throws Exception {
        ServicePackagesListActivity civic = fromGarage(0);
        // Position 1 is the Brake Care Package, second in the Civic's list.
        shadowOf(civic.listView).performItemClick(1);
        return launchForResult(civic, 1);
    }

    @Test
    public void chooseAGarageVehicleOrTheCustomSearch() throws Exception {
        ServicePackagesActivity choose = chooseVehicle();
        ListView vehicles = choose.findViewById(R.id.ServicePackagesVehicleListView);
        // Vehicles appear in insertion order, and the chosen one travels as a parcelable "vehicle"
        // extra.
        assertEquals(Arrays.asList("2022 Honda Civic", "2019 Ford Focus"), rows(vehicles));
        tap(vehicles, "2019 Ford Focus");
        ShadowActivity.IntentForResult list = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(1, list.requestCode);
        assertEquals("2019 Ford Focus", ((Vehicle) list.intent.getParcelableExtra("vehicle")).getName());
        choose.findViewById(R.id.ServicePackagesCustomSearchBtn).performClick();
        assertTrue(launchForResult(choose, 1) instanceof ServicePackagesYMMActivity);
    }

    @Test
    public void customYearMakeModelFromTheDealersFilters() throws Exception {
        ServicePackagesYMMActivity ymm = customSearch();
        // Years are listed newest first; each tap replaces the list with the next level (makes,
        // then models).
        assertEquals(Arrays.asList("2025", "2024", "2023", "2022", "2021", "2020"), rows(ymm.listView));
        tap(ymm.listView, "2020");
        assertEquals(Arrays.asList("Ford", "Honda"), rows(ymm.listView));
        tap(ymm.listView, "Honda");
        assertEquals(Arrays.asList("Accord", "Civic"), rows(ymm.listView));
        tap(ymm.listView, "Accord");
        // Picking a model starts the package list with request code 3.
        ServicePackagesListActivity list = loaded(launchForResult(ymm, 3));
        // Only Civic Oil Service fits a 2020 Honda Accord.
        assertEquals(Arrays.asList("Civic Oil Service"), rows(list.listView));
    }

    @Test
    public void garageVehicleListsThePackagesThatFitIt() throws Exception {
        ServicePackagesListActivity civic = fromGarage(0);
        assertEquals(Arrays.asList("Civic Oil Service", "Brake Care Package"), rows(civic.listView));
        shadowOf(civic.listView).performItemClick(1);
        ServicePackagesDetailActivity detail = launchForResult(civic, 1);
        assertEquals("2022 Honda Civic", detail.chosenVehicle.getName());
        assertEquals("Brake Care Package", text(detail, R.id.ServicePackageDetailTitle));
        assertEquals("$249.00", text(detail, R.id.ServicePackageDetailPrice));
        assertEquals("Pads, rotor resurfacing and brake fluid flush.", text(detail, R.id.ServicePackageDetailDescription));
    }

    @Test
    public void garageVehicleThatNoPackageFits() throws Exception {
        ServicePackagesListActivity focus = fromGarage(1);
        assertEquals(View.VISIBLE, focus.findViewById(R.id.ServicePackagesListActivityNoItemsLayout).getVisibility());
        assertEquals(View.GONE, focus.listView.getVisibility());
    }

    @Test
    public void detailCallsTheDealerAndSchedulesThePackage() throws Exception {
        ServicePackagesDetailActivity detail = civicBrakePackage();
        // Telephony and CALL_PHONE are both present, so the call button dials at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.ServicePackageDetailCallBtn).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dealer's number is passed as a tel: URI with no separators.
        assertEquals("tel:5550101202", call.getDataString());
        detail.findViewById(R.id.ServicePackageDetailScheduleBtn).performClick();
        Intent schedule = shadowOf(detail).getNextStartedActivity();
        // The package id 32 goes to step one and comes back out of it as step two's coupon code.
        assertEquals("32", ((ServicePackage) schedule.getParcelableExtra("servicePackage")).getId());
        SchedulePelriTixStep1 step1 = launch(schedule);
        // Step one starts on the vehicle the package was opened for, the Civic.
        assertEquals("Civic", text(step1, R.id.SchedulePelriTixVehicleModel));
        step1.findViewById(R.id.actionbar_next).performClick();
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(SchedulePelriTixStep2.class.getName(), step2.getComponent().getClassName());
        assertEquals("32", step2.getStringExtra("couponCode"));
    }

    @Test
    public void stepOneRefusesAnotherVehicleForThePackage() throws Exception {
        ServicePackagesDetailActivity detail = civicBrakePackage();
        detail.findViewById(R.id.ServicePackageDetailScheduleBtn).performClick();
        SchedulePelriTixStep1 step1 = launch(shadowOf(detail).getNextStartedActivity());
        step1.findViewById(R.id.SchedulePelriTixVehicleBtn).performClick();
        // Item 1 of the vehicle dialog is the Focus, which this package does not fit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Focus", text(step1, R.id.SchedulePelriTixVehicleModel));
        step1.findViewById(R.id.actionbar_next).performClick();
        assertEquals(step1.getString(R.string.vehicle_does_not_qualify_for_service_package), ShadowToast.getTextOfLatestToast());
        // Every remaining started intent is drained, so no step-two launch may hide behind
        // another.
        for (Intent i; (i = shadowOf(step1).getNextStartedActivity()) != null; ) {
            assertNotEquals(SchedulePelriTixStep2.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void searchedVehicleCannotScheduleAndTheCallNeedsPhoneAndPermission() throws Exception {
        ServicePackagesYMMActivity ymm = customSearch();
        tap(ymm.listView, "2022");
        tap(ymm.listView, "Honda");
        tap(ymm.listView, "Civic");
        ServicePackagesListActivity list = loaded(launchForResult(ymm, 3));
        shadowOf(list.listView).performItemClick(0);
        ServicePackagesDetailActivity detail = launchForResult(list, 1);
        detail.findViewById(R.id.ServicePackageDetailScheduleBtn).performClick();
        // A searched vehicle is not in the garage, so scheduling is answered with a dialog instead
        // of step one.
        assertEquals(detail.getString(R.string.need_qualifying_vehicle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without telephony the call button only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        detail.findViewById(R.id.ServicePackageDetailCallBtn).performClick();
        assertEquals(detail.getString(R.string.noPhoneMessage), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        detail.findViewById(R.id.ServicePackageDetailCallBtn).performClick();
        // With telephony but no CALL_PHONE grant, the button asks for the permission with request
        // code 2 and starts no call.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, i.getAction());
        }
    }
}
