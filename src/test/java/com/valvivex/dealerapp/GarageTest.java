package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleTrimStyleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.core.main.module.model.AnalyticsTracker;
import app.garage.vehicle.MyGarageFragment;
import app.storage.VehicleDataSource;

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

    @Before
    public void returningUser() {
        RuntimeEnvironment.getApplication().deleteDatabase("vehicles.db");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit().clear()
                .putBoolean("showWelcomeScreen", false).commit();
    }

    private static MyGarageFragment openGarage(ActionBarTabs home) {
        home.openScreen(AnalyticsTracker.MY_GARAGE);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyGarageFragment);
        return (MyGarageFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** "+" in the garage's title bar, then the chooser's option; returns the screen it opens. */
    private static <T extends Activity> T addBy(ActionBarTabs home, String option) throws Exception {
        openGarage(home).onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_vehicle));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(option)) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        return launch(nextStarted(home));
    }

    private static void submitVin(Activity vinScreen, String vin) {
        ((EditText) vinScreen.findViewById(R.id.proVehicleVinActivityInput)).setText(vin);
        vinScreen.findViewById(R.id.proVehicleVinActivityButton).performClick();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Vehicle> stored() {
        VehicleDataSource dataSource = new VehicleDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        return dataSource.getAllVehicles();
    }

    @Test
    public void vinWithOneMatchFillsTheFormAndIsSaved() throws Exception {
        ActionBarTabs home = startApp();
        VehicleInputVinActivity vinScreen = addBy(home, "Manually Enter VIN");
        submitVin(vinScreen, FJORD_VIN);
        VehicleAddEditView form = launch(nextStarted(vinScreen));
        assertEquals("Norvik", text(form, R.id.proVehicleMake));
        assertEquals("SE", text(form, R.id.proVehicleTrim));
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        Intent mileage = nextStarted(form);
        assertEquals(VehicleMileageActivity.class.getName(), mileage.getComponent().getClassName());
        Vehicle saved = stored().get(0);
        assertEquals("2023 Norvik Fjord", saved.getName());
        assertEquals(FJORD_VIN, saved.getVin());
        assertEquals("NVK2023FJ01", saved.getAcode());
    }

    @Test
    public void vinWithSeveralTrimsAsksForTheTrim() throws Exception {
        ActionBarTabs home = startApp();
        VehicleInputVinActivity vinScreen = addBy(home, "Manually Enter VIN");
        submitVin(vinScreen, ARLO_VIN);
        VehicleTrimStyleActivity trims = launch(nextStarted(vinScreen));
        ListView list = trims.findViewById(R.id.proVehicleTrimStyleActivityListView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Touring", list.getAdapter().getItem(1));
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
        submitVin(vinScreen, FJORD_VIN.substring(1));
        assertTrue(alertMessage().contains("17 characters"));
        submitVin(vinScreen, "1ZZ9Z9Z99ZZ000000");
        waitFor(() -> vinScreen.vinLoadingLayout.getVisibility() == android.view.View.GONE);
        assertTrue(alertMessage(), alertMessage().contains("could not be found"));
        assertNull(shadowOf(vinScreen).getNextStartedActivity());
    }
}
