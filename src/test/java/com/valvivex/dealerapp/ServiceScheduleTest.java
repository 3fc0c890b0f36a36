/*
 * Runs the dealer app's service-scheduling guide under Robolectric, the way a user taps through
 * it, and checks what the stub server receives and what the app stores. Tests place data directly
 * (a profile in UserPrefs, vehicles through VehicleDataSource) and then chain the helpers at the
 * bottom. fromGarage, serviceTypes, next, summary and submit each tap a screen's Next or button,
 * take the Intent that screen started, and launch or build the next screen from it. Static state
 * spans the run and must be reset: SchedulePelriTixSummary.notes, ShadowAlertDialog and
 * ShadowToast, while GarageEndpoint.dropOffs and MailEndpoint.messages are read after a submit.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valvivex.dealerapp.pro.data.MyWidgetProvider;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.Notes;
import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;
import com.valvivex.dealerapp.pro.ui.PrivacyPolicyActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleTrimStyleActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleYMMActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixServiceAdvisor;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep2;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.data.util.VehicleMigrator;
import app.garage.vehicle.MyGarageDetailFragment;
import app.garage.vehicle.MyGarageFragment;
import app.net.UserPrefs;
import app.storage.VehicleDataSource;
import stubserver.DealerServer;
import stubserver.MailEndpoint;
import stubserver.GarageEndpoint;

/**
 * Scheduling a service from the garage: step 1 (profile, vehicle, odometer), step 2 (the dealer's
 * service types for the vehicle), step 3 (date and time), the summary, and the submit as a
 * drop-off appointment (feature vsm_scheduler) or as a schedule-service message; on the sample
 * dealer's location 101 (advisors Dana Lee 201 and Sam Ortiz 202, loaners, makes Ford, Honda,
 * Toyota).
 */
public class ServiceScheduleTest extends AppTest {

    /**
     * Gives each test its own scratch directory, which serveFeatures fills with a rewritten copy
     * of the app's config assets.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void newGuide() {
        // The Notes screen writes to this static field, so clearing it keeps notes saved in one
        // test from appearing on a later test's summary.
        SchedulePelriTixSummary.notes = "";
    }

    @Test
    public void dropOffAppointmentIsSentAndShowsInTheGarage() throws Exception {
        // With this feature on, the summary submits to the garage drop-off endpoint; without it
        // (as in the next test) the request goes out as a message.
        serveFeatures("vsm_scheduler");
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        SchedulePelriTixStep3 step3 = next(serviceTypes(fromGarage(home)), "Oil and Filter Change", "Maintenance Minder Service");
        // Option 0 is the next-best-date row, which reaches the server as datetime_type
        // "next_best".
        ActivityController<SchedulePelriTixSummary> controller = summary(step3, 0);
        SchedulePelriTixSummary summary = controller.get();
        option(summary, "Need a loaner?");
        option(summary, "Service Advisor");
        // The Service Advisor row starts the advisor picker; nextStarted takes that Intent and
        // launch runs it as a real activity.
        SchedulePelriTixServiceAdvisor advisors = launch(nextStarted(summary));
        ListView advisorList = advisors.findViewById(R.id.ServiceAdvisorListView);
        // Row 0 of this list is the no-preference entry, so row 1 is the first named advisor,
        // whose id 201 appears in the drop-off below.
        advisorList.performItemClick(advisorList.getAdapter().getView(1, null, advisorList), 1, 1);
        // Picking a row finishes the picker straight away; there is no confirm step.
        assertTrue(advisors.isFinishing());
        option(summary, "Notes");
        Notes notes = launch(nextStarted(summary));
        notes.notesEditText.setText("Rattle at 40 mph");
        // Saving goes through the options-menu handler, as a tap on the toolbar's save item would.
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The pause and resume cycle gives the summary an onResume, after which its option rows
        // carry the loaner, advisor and notes chosen on the other screens.
        controller.pause().resume();
        // options() flattens each row into its label and then its value, so the list alternates
        // label, value.
        assertEquals("[Need a loaner?, Yes, Service Advisor, Dana Lee, Notes, Rattle at 40 mph]", options(summary).toString());

        AlertDialog done = submit(summary);
        // The stub records each drop-off under the id it returns, and that same id is written onto
        // the stored vehicle (checked just below).
        Map<String, String> dropOff = GarageEndpoint.dropOffs.get("5001");
        assertEquals("next_best", dropOff.get("datetime_type"));
        // Each chosen service is followed by a comma, so two services give a string that ends in
        // ",".
        assertEquals("Oil and Filter Change,Maintenance Minder Service,", dropOff.get("service_items"));
        assertEquals("true", dropOff.get("loaner"));
        assertEquals("201", dropOff.get("advisor_id"));
        assertEquals("Rattle at 40 mph", dropOff.get("customer_notes"));
        assertEquals(5001, stored(home, "My Civic").getDropOffId());
        // OK on the success dialog leaves the guide and starts the main tabs with the garage tab
        // selected.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = nextStarted(summary);
        assertEquals(ActionBarTabs.class.getName(), back.getComponent().getClassName());
        assertEquals("my_garage", back.getStringExtra("tab"));

        ActionBarTabs garage = launch(back);
        // The garage fragment is attached asynchronously, so the test waits before it looks for
        // the list.
        waitFor(() -> MainScreenTest.shown(garage) instanceof MyGarageFragment);
        MyGaragePager pager = detail(garage);
        MyGarageDetailFragment shown = (MyGarageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0);
        // The description fills in only after the detail fragment has fetched the appointment, so
        // the text is empty until then.
        waitFor(() -> shown.vsmDescText.getText().length() > 0);
        assertEquals("Date/Time not yet confirmed - In Review", shown.vsmDescText.getText().toString());
        // The same button that started the guide in fromGarage now opens the drop-off screen,
        // because the vehicle has a drop-off id.
        pager.findViewById(R.id.proMyGarageDetailScheduleServiceBtn).performClick();
        VehicleDropOffActivity screen = launch(MailTest.started(pager, VehicleDropOffActivity.class));
        // The appointment loads in the background; found marks that the server returned it.
        waitFor(() -> screen.appointment != null && screen.appointment.found);
        assertEquals("Next Best Date/Time", screen.appointment.dateTime);
        assertEquals("Rattle at 40 mph", screen.appointment.notes);
        // Both services chosen in step 2 come back with the appointment.
        assertEquals(2, screen.appointment.serviceItems.size());
    }

    @Test
    public void serviceRequestIsSentAsAMessageAndKeptAsPendingHistory() throws Exception {
        // No features are served, so this submit goes out as a schedule-service message.
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        SchedulePelriTixStep3 step3 = next(serviceTypes(fromGarage(home)), "Tire Rotation");
        // Option 1 asks for a specific date with a part of the day instead of an exact time.
        choose(step3, 1);
        step3.findViewById(R.id.SchedulePelriTix3DateLayout).performClick();
        // The month argument is zero-based: 6 shows as 07 in the summary.
        MailTest.pickDate(2030, 6, 14);
        step3.findViewById(R.id.SchedulePelriTix3TimeLayout).performClick();
        // Idling the main looper lets the time-of-day list dialog appear before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of that list is sent as "Afternoon" in requested_datetime.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // -1 keeps the option already chosen above instead of choosing another.
        ActivityController<SchedulePelriTixSummary> controller = summary(step3, -1);
        SchedulePelriTixSummary summary = controller.get();
        assertTrue(texts(summary.getWindow().getDecorView()).containsAll(Arrays.asList("Jo Park", "My Civic", "42000", "Tire Rotation", "07/14/2030")));
        summary.findViewById(R.id.SchedulePelriTix4ShowPrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(summary).getComponent().getClassName());
        summary.findViewById(R.id.SchedulePelriTix4LocationLayout).performClick();
        PreferredLocationSelectorActivity locations = launch(nextStarted(summary));
        // Row 1 of the location list is sent as location_id 102.
        locations.listView.performItemClick(null, 1, 1);
        waitFor(locations::isFinishing);
        // The summary shows the new location only after it resumes.
        controller.pause().resume();
        assertEquals("Sample Motors Northside", summary.locationText.getText().toString());

        AlertDialog done = submit(summary);
        Map<String, String> message = MailEndpoint.messages.get(0);
        assertEquals("schedule_service", message.get("message_type"));
        assertEquals("Tire Rotation", message.get("service_type"));
        assertEquals("Sun 07/14/2030 Afternoon", message.get("requested_datetime"));
        // The odometer is sent with a thousands separator: 42000 becomes "42,000".
        assertEquals("42,000", message.get("odometer"));
        assertEquals("Honda", message.get("vehicle_make"));
        // The loaner row was never tapped, so the default "No" is sent.
        assertEquals("No", message.get("loaner"));
        assertEquals("102", message.get("location_id"));
        // A message submit does not create a drop-off.
        assertFalse(GarageEndpoint.dropOffs.containsKey("5001"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The user turns the phone: the pending request is still listed once.
        ServiceHistoryActivity history = Robolectric.buildActivity(ServiceHistoryActivity.class, nextStarted(summary)).setup().recreate().get();
        // recreate() rebuilds the activity as a rotation would, and the container still holds a
        // single row.
        assertEquals(1, history.historyContainer.getChildCount());
        assertTrue(texts(history.findViewById(R.id.ServiceHistoryLayout)).toString().contains("Tire Rotation"));
    }

    @Test
    public void aServiceRequestTheServerRefusesKeepsTheSummaryWithTheFailureToast() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        // Option 0 picks the next best date, so the summary is ready to submit without a date
        // picker.
        SchedulePelriTixSummary summary = summary(next(serviceTypes(fromGarage(home)), "Tire Rotation"), 0).get();
        // The server is up but answers 404 to the message itself (the next test's server is new).
        DealerServer.running.http.removeContext("/api/messages");
        // Both shadows are reset so that the wait below ends only on a dialog or toast caused by
        // this submit.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        summary.findViewById(R.id.actionbar_next).performClick();
        // Waiting for either outcome lets the assertions below tell the failure toast apart from a
        // success dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(summary.getString(R.string.could_not_send_check_connection_and_try_again_later), ShadowToast.getTextOfLatestToast());
        // After the failure the summary stays open, so the user can submit again.
        assertFalse(summary.isFinishing());
        assertTrue(MailEndpoint.messages.isEmpty());
    }

    @Test
    public void stepOneAsksForTheProfileAndAServicedVehicle() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        // Only the preferred location is set, with no name, email or phone, so the profile counts
        // as incomplete.
        UserPrefs.saveInt(home, "prefferedLocation", 101);
        park(home, "Work Truck", "2019", "Chevrolet", "Silverado", "61000");
        park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        SchedulePelriTixStep1 step1 = fromGarage(home);
        // Step 1 starts the profile screen by itself when the profile is incomplete, flagged as
        // coming from the guide.
        Intent profile = nextStarted(step1);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("fromPelriTix", false));
        step1.findViewById(R.id.actionbar_next).performClick();
        assertEquals(step1.getString(R.string.please_enter_your_profile_information_), ShadowToast.getTextOfLatestToast());

        profile(home);
        step1.findViewById(R.id.actionbar_next).performClick();
        // The first vehicle's make is not one the location services, so Next shows a dialog
        // listing the serviced makes one per line and starts nothing.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Ford\nHonda\nToyota"));
        assertNull(shadowOf(step1).getNextStartedActivity());
        step1.findViewById(R.id.SchedulePelriTixVehicleBtn).performClick();
        AlertDialog vehicles = ShadowAlertDialog.getLatestAlertDialog();
        // The vehicle picker lists the two stored vehicles and then the add entry, at index 2.
        assertEquals("Add a New Vehicle", vehicles.getListView().getAdapter().getItem(2));
        // Item 1 is the second stored vehicle, which the location does service.
        shadowOf(vehicles).clickOnItem(1);
        assertEquals("2016 Honda", step1.vehicleYearMakeView.getText().toString());

        step1.findViewById(R.id.SchedulePelriTixMileageBtn).performClick();
        VehicleMileageActivity mileage = launch(nextStarted(step1));
        mileage.currentMileageInput.setText("45210");
        mileage.findViewById(R.id.proVehicleMileageSaveButton).performClick();
        // Saving the mileage starts step 1 again rather than returning to the existing instance,
        // so the test continues on the new one.
        SchedulePelriTixStep1 updated = launch(nextStarted(mileage));
        assertEquals("[0, 4, 5, 2, 1, 0, 0]", texts(updated.odometerLayout).toString());
        updated.findViewById(R.id.actionbar_next).performClick();
        Intent step2 = nextStarted(updated);
        // The step 2 request carries the vehicle's year, make and model and its stored id; it is 2
        // because this vehicle was stored second.
        assertEquals("/year=2016/make=Honda/model=Civic/customer_vehicle_id=2", step2.getStringExtra("ganParams"));
    }

    @Test
    public void stepOneOffersToAddAVehicleAndToUpdateAnOldOne() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        // No vehicle is stored, so step 1 shows the no-vehicle button in place of the picker.
        SchedulePelriTixStep1 step1 = scheduleFromContactUs(home);
        assertEquals(View.VISIBLE, step1.noVehicleButton.getVisibility());
        step1.findViewById(R.id.actionbar_next).performClick();
        assertEquals(step1.getString(R.string.please_choose_a_vehicle_), ShadowToast.getTextOfLatestToast());
        // With no vehicles, the button opens the add-vehicle dialog instead of a list.
        step1.noVehicleButton.performClick();
        assertEquals("Add a new vehicle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A vehicle saved before style codes were kept (no VIN to decode either).
        Vehicle old = new Vehicle();
        old.setName("Old Civic");
        old.setYear("2009");
        old.setMake("Honda");
        old.setModel("Civic");
        // The vehicle is stored without a style code or VIN, unlike the ones park() stores.
        store(home, old);
        // The vehicleName extra makes step 1 open with that vehicle already chosen.
        step1 = launch(new Intent(home, SchedulePelriTixStep1.class).putExtra("vehicleName", "Old Civic"));
        // The update dialog shows after the vehicle loads, so the test waits for that dialog's
        // title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Update Needed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing to update starts the year, make and model picker so the vehicle can be
        // identified again.
        assertEquals(VehicleYMMActivity.class.getName(), nextStarted(step1).getComponent().getClassName());
    }

    @Test
    public void stepOneIsStartedFromTheWidgetMigrationTrimPickerAndEditForm() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        Vehicle car = park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's widget shadow creates a widget for the provider and inflates its layout,
        // so the test can tap a real view.
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(
                shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.pro_widget));
        widget.findViewById(R.id.proWidgetLayout).performClick();
        // The widget starts step 1 from the application context, so the Intent is read from the
        // application's shadow.
        assertEquals(SchedulePelriTixStep1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Vehicle decoded = new Vehicle();
        decoded.setName("My Civic");
        decoded.setYear("2016");
        decoded.setMake("Honda");
        decoded.setModel("Civic");
        decoded.setVin("2HGFC2F59GH123456");
        decoded.setACode("USC60HOC021A0");
        // With the service_guide origin, the migrator stores the decoded vehicle and starts step 1
        // with the success flag set.
        VehicleMigrator.saveVehicleAndNavigate(home, car, decoded, "service_guide");
        assertStepOne(nextStarted(home), true);
        assertEquals("2HGFC2F59GH123456", stored(home, "My Civic").getVin());

        Intent trims = new Intent(home, VehicleTrimStyleActivity.class).putExtra("fromWhatActivity", "service_guide")
                .putExtra("chosenVehicleName", "My Civic").putExtra("year", "2016").putExtra("make", "Honda").putExtra("model", "Civic")
                .putExtra("trim", new String[]{"LX", "EX"}).putExtra("aCode", new String[]{"USC60HOC021A0", "USC60HOC031A0"})
                .putExtra("displaySuccessMessage", true);
        VehicleTrimStyleActivity picker = launch(trims);
        // Row 1 picks the second trim, and its style code (the second entry of aCode) is what gets
        // stored.
        picker.listView.performItemClick(picker.listView.getAdapter().getView(1, null, picker.listView), 1, 1);
        SchedulePelriTixStep1 step1 = launch(assertStepOne(nextStarted(picker), true));
        // displaySuccessMessage makes the new step 1 show the success dialog as it opens.
        assertEquals("Success!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("USC60HOC031A0", stored(home, "My Civic").getACode());

        VehicleAddEditView edit = launch(new Intent(home, VehicleAddEditView.class).putExtra("fromWhatActivity", "service_guide").putExtra("chosenVehicleName", "My Civic"));
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Saving from the edit form returns to step 1 with the success flag left unset.
        assertStepOne(MailTest.started(edit, SchedulePelriTixStep1.class), false);
    }

    @Test
    public void serviceTypesFollowTheVehicleAndCancelUnwindsTheGuide() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        // Vehicles of two different makes are stored; the garage detail opens the first one, so
        // step 2 lists that make's services.
        park(home, "Old Civic", "2012", "Honda", "Civic", "98000");
        park(home, "My Ranger", "2020", "Ford", "Ranger", "15000");
        SchedulePelriTixStep1 step1 = fromGarage(home);
        SchedulePelriTixStep2 step2 = serviceTypes(step1);
        assertEquals("[Oil and Filter Change, Tire Rotation, Brake Inspection, Maintenance Minder Service, Timing Belt Replacement]", step2.services.toString());
        step1.findViewById(R.id.SchedulePelriTixVehicleBtn).performClick();
        // Item 1 switches step 1 to the second vehicle, and going to step 2 again loads that
        // make's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SchedulePelriTixStep2 ford = serviceTypes(step1);
        assertEquals("[Oil and Filter Change, Tire Rotation, Brake Inspection, Multi-Point Inspection, Infotainment Software Update]", ford.services.toString());
        // Nothing is checked, so Next only shows a toast.
        ford.findViewById(R.id.actionbar_next).performClick();
        assertEquals(ford.getString(R.string.please_choose_at_least_one_service_), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ford).getNextStartedActivity());

        SchedulePelriTixStep3 step3 = next(ford, "Multi-Point Inspection");
        SchedulePelriTixSummary summary = summary(step3, 0).get();
        // Cancel sets a result on the summary; Robolectric does not pass it back to the caller, so
        // each receiveResult below passes it by hand.
        summary.findViewById(R.id.actionbar_cancel).performClick();
        shadowOf(step3).receiveResult(new Intent(step3, SchedulePelriTixSummary.class), shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        // Receiving the cancel result makes step 3 finish and set its own result, so the cancel
        // goes back one screen at a time to step 1.
        assertTrue(step3.isFinishing());
        shadowOf(ford).receiveResult(new Intent(ford, SchedulePelriTixStep3.class), shadowOf(step3).getResultCode(), shadowOf(step3).getResultIntent());
        assertTrue(ford.isFinishing());
        shadowOf(step1).receiveResult(new Intent(step1, SchedulePelriTixStep2.class), shadowOf(ford).getResultCode(), shadowOf(ford).getResultIntent());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void dateAndTimeAreRequiredAndThePickersOpenEachTime() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        SchedulePelriTixStep2 step2 = serviceTypes(fromGarage(home));
        SchedulePelriTixStep3 step3 = next(step2, "Brake Inspection");
        // Option 2 asks for an exact date and time, so both are checked before leaving.
        choose(step3, 2);
        step3.findViewById(R.id.actionbar_next).performClick();
        assertEquals(step3.getString(R.string.please_choose_a_date_), ShadowToast.getTextOfLatestToast());
        step3.findViewById(R.id.SchedulePelriTix3DateLayout).performClick();
        // Month 0 is January, shown as "01" in the date extra below.
        MailTest.pickDate(2030, 0, 8);
        step3.findViewById(R.id.actionbar_next).performClick();
        assertEquals(step3.getString(R.string.please_choose_a_time_), ShadowToast.getTextOfLatestToast());
        // Each tap on the time row builds a new picker, so the two dialogs are different objects.
        Dialog first = pickTime(step3, 14, 30);
        Dialog second = pickTime(step3, 9, 5);
        assertNotSame(first, second);
        // The time is shown on a 12-hour clock with zero-padded minutes: hour 9, minute 5 becomes
        // "9:05 AM".
        assertEquals("9:05 AM", step3.timeText.getText().toString());
        step3.findViewById(R.id.actionbar_next).performClick();
        Intent summary = nextStarted(step3);
        assertEquals("specific_date_time", summary.getStringExtra("dateTimeType"));
        assertEquals("01/08/2030", summary.getStringExtra("date"));
        assertEquals("9:05 AM", summary.getStringExtra("time"));

        // The next scheduling starts with no date choice: Next asks for the next best date.
        SchedulePelriTixStep3 again = next(serviceTypes(launch(new Intent(home, SchedulePelriTixStep1.class))), "Brake Inspection");
        // The fresh step 3 has no option chosen, and Next sends next_best without asking for a
        // date.
        again.findViewById(R.id.actionbar_next).performClick();
        assertEquals("next_best", nextStarted(again).getStringExtra("dateTimeType"));
    }

    @Test
    public void rejectedDropOffOffersToTryAgainOrReturnToTheGarage() throws Exception {
        // The drop-off path is on, so the summary posts to the garage endpoint, which refuses this
        // request.
        serveFeatures("vsm_scheduler");
        ActionBarTabs home = MainScreenTest.home();
        profile(home);
        park(home, "My Civic", "2016", "Honda", "Civic", "42000");
        SchedulePelriTixStep3 step3 = next(serviceTypes(fromGarage(home)), "Tire Rotation");
        choose(step3, 1);
        step3.findViewById(R.id.SchedulePelriTix3DateLayout).performClick();
        MailTest.pickDate(2020, 0, 6);
        step3.findViewById(R.id.SchedulePelriTix3TimeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 is the first part-of-day choice on the time list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SchedulePelriTixSummary summary = summary(step3, -1).get();
        AlertDialog error = submit(summary);
        // A refused drop-off is shown in a dialog, not a toast.
        assertEquals(summary.getString(R.string.we_can_t_set_up_your_vehicle_drop_off_at_this_time_), shadowOf(error).getMessage().toString());
        // Resetting here means the wait below sees only the dialog that the retry opens.
        ShadowAlertDialog.reset();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button on the second dialog leaves the guide for the garage tab.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("my_garage", nextStarted(summary).getStringExtra("tab"));
        assertFalse(GarageEndpoint.dropOffs.containsKey("5001"));
        // After the refusal nothing is stored, and the vehicle's drop-off id keeps its default of
        // 0.
        assertEquals(0, stored(home, "My Civic").getDropOffId());
    }

    @Test
    public void advisorChosenOnTheMailFormIsSentWithTheMessage() throws Exception {
        ActionBarTabs home = MailTest.signedUp();
        ActivityController<MailActivity> controller = Robolectric.buildActivity(MailActivity.class,
                new Intent(home, MailActivity.class).putExtra("typeOfMessage", "express_pickup")).setup();
        MailActivity form = controller.get();
        form.serviceAdvisorButton.performClick();
        SchedulePelriTixServiceAdvisor advisors = launch(nextStarted(form));
        ListView list = advisors.findViewById(R.id.ServiceAdvisorListView);
        // Row 0 is the no-preference entry, followed by the advisors in id order 201 and 202.
        assertEquals("[No Preference, Dana Lee, Sam Ortiz]", texts(list).toString());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The form shows the chosen advisor only after it resumes.
        controller.pause().resume();
        assertEquals("Sam Ortiz", form.serviceAdvisorButton.getText().toString());
        form.findViewById(R.id.messageDateTimeButton).performClick();
        MailTest.pickDate(2030, 6, 14);
        // MailTest.send returns the fields posted for the message, and the advisor from row 2 is
        // sent as id 202.
        assertEquals("202", MailTest.send(form).get("advisor_id"));
    }

    // ---------------------------------------------------------------- steps

    /** The dealer's MainData with these features enabled. */
    void serveFeatures(String features) throws Exception {
        // Each call gets a new folder, so two calls in one test don't overwrite each other's
        // files.
        File config = folder.newFolder();
        String main = new String(Files.readAllBytes(new File("src/main/assets/app.json").toPath()), StandardCharsets.UTF_8);
        // The regex replaces only the first "{", which is where the JSON's top-level object opens,
        // so EnabledFeatures becomes that object's first key and the other keys stay as they were.
        Files.write(new File(config, "app.json").toPath(), main.replaceFirst("\\{", "{\"EnabledFeatures\": \"" + features + "\",").getBytes(StandardCharsets.UTF_8));
        // The app list is copied unchanged, so only the features differ from the stock assets.
        Files.copy(new File("src/main/assets/apps.xml").toPath(), new File(config, "apps.xml").toPath());
        // serveConfigFrom is passed the folder after both files are written.
        serveConfigFrom(config);
    }

    /** A saved profile whose preferred location is 101. */
    static void profile(Context context) {
        // These are the profile fields that step 1 checks; stepOneAsksForTheProfile shows the
        // toast when only the location is set.
        UserPrefs.saveString(context, "firstName", "Jo");
        UserPrefs.saveString(context, "lastName", "Park");
        UserPrefs.saveString(context, "email", "jo@example.com");
        UserPrefs.saveString(context, "phone", "2175550123");
        UserPrefs.saveInt(context, "prefferedLocation", 101);
    }

    /** A garage vehicle with its style code (no migration needed). */
    static Vehicle park(Context context, String name, String year, String make, String model, String mileage) {
        Vehicle car = new Vehicle();
        car.setName(name);
        car.setYear(year);
        car.setMake(make);
        car.setModel(model);
        // A non-empty style code built from year and make, for example "AC" + "2016" + the make,
        // keeps step 1 from showing the update dialog.
        car.setAcode("AC" + year + make);
        car.setMileage(mileage);
        // The vehicle returned by store() is the one createVehicle returns, not necessarily the
        // object passed in.
        return store(context, car);
    }

    /**
     * Opens the database, writes the vehicle and releases the database again, so each call stands
     * alone.
     */
    static Vehicle store(Context context, Vehicle car) {
        VehicleDataSource store = new VehicleDataSource(context);
        store.openDatabase();
        car = store.createVehicle(car);
        store.release();
        return car;
    }

    /**
     * Reads the vehicle back from the database by name, so assertions see what was written and not
     * an in-memory copy.
     */
    static Vehicle stored(Context context, String name) {
        VehicleDataSource store = new VehicleDataSource(context);
        store.openDatabase();
        Vehicle car = store.getVehicleByName(name);
        store.release();
        return car;
    }

    /** My Garage, the first vehicle's detail, its Schedule Service button. */
    static SchedulePelriTixStep1 fromGarage(ActionBarTabs home) throws Exception {
        // The detail screen is fully loaded before the tap, so the button goes to the guide only
        // when no drop-off is on record.
        MyGaragePager pager = detail(home);
        pager.findViewById(R.id.proMyGarageDetailScheduleServiceBtn).performClick();
        return launch(nextStarted(pager));
    }

    /** My Garage's first vehicle, its detail with the appointment fetched. */
    static MyGaragePager detail(ActionBarTabs home) throws Exception {
        // The tab is tapped only when the garage isn't already shown, for example after the
        // drop-off success returns to the garage tab.
        if (!(MainScreenTest.shown(home) instanceof MyGarageFragment)) {
            MainScreenTest.tapBottomItem(home.findViewById(R.id.NavigationBar), "My Garage");
        }
        waitFor(() -> MainScreenTest.shown(home) instanceof MyGarageFragment);
        // Idling runs the posted work that fills the garage list, so row 0 has a view to click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((MyGarageFragment) MainScreenTest.shown(home)).listView;
        // Row 0 is the first vehicle in the garage list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyGaragePager pager = MailTest.next(home, MyGaragePager.class);
        View button = pager.findViewById(R.id.proMyGarageDetailScheduleServiceBtn);
        // The wait ends only when the button is visible and the detail fragment has its
        // appointment, since the appointment decides where the button leads.
        waitFor(() -> button.getVisibility() == View.VISIBLE && ((MyGarageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0)).appointment != null);
        return pager;
    }

    /** The Service department's Schedule Service row of Contact Us. */
    static SchedulePelriTixStep1 scheduleFromContactUs(ActionBarTabs home) throws Exception {
        ListView list = MailTest.contactUs(home);
        ContactUsTest.tap(list, "Service");
        ContactUsTest.tap(list, "Schedule Service");
        // Contact Us starts step 1 from the tabs activity, so MailTest.next reads the Intent from
        // home.
        return MailTest.next(home, SchedulePelriTixStep1.class);
    }

    /**
     * Checks that the Intent goes to step 1 for the vehicle the tests store, and returns it so a
     * caller can launch it directly.
     */
    static Intent assertStepOne(Intent intent, boolean successMessage) {
        assertEquals(SchedulePelriTixStep1.class.getName(), intent.getComponent().getClassName());
        assertEquals("My Civic", intent.getStringExtra("vehicleName"));
        assertEquals(successMessage, intent.getBooleanExtra("displaySuccessMessage", false));
        return intent;
    }

    /**
     * Taps Next on step 1, waits for the service types to load and idles the main looper so the
     * list rows exist before next() clicks them.
     */
    static SchedulePelriTixStep2 serviceTypes(SchedulePelriTixStep1 step1) throws Exception {
        step1.findViewById(R.id.actionbar_next).performClick();
        SchedulePelriTixStep2 step2 = launch(nextStarted(step1));
        waitFor(() -> step2.serviceAdapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        return step2;
    }

    /** Checks the named service types and goes on to step 3. */
    static SchedulePelriTixStep3 next(SchedulePelriTixStep2 step2, String... services) throws Exception {
        // Each name is looked up in step2.services to find its row; an unknown name gives -1,
        // getChildAt returns null and the click fails with a NullPointerException.
        for (String service : services) {
            ((CheckBox) step2.serviceList.getChildAt(step2.services.indexOf(service)).findViewById(R.id.ServiceTypeCheckBox)).performClick();
        }
        step2.findViewById(R.id.actionbar_next).performClick();
        return launch(nextStarted(step2));
    }

    /** Step 3's option row: 0 next best, 1 specific date, 2 date and time. */
    static void choose(SchedulePelriTixStep3 step3, int option) {
        ListView options = step3.findViewById(R.id.SchedulePelriTix3ListView);
        // The row view comes from the adapter, so the activity's item listener receives the same
        // position it gets from a real tap.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /** Chooses the option (none when below 0) and goes on to the summary. */
    static ActivityController<SchedulePelriTixSummary> summary(SchedulePelriTixStep3 step3, int option) {
        // A negative option skips the choice and keeps whatever step 3 already has.
        if (option >= 0) {
            choose(step3, option);
        }
        step3.findViewById(R.id.actionbar_next).performClick();
        // The activity is built with a controller, so callers can pause and resume the summary to
        // make it show values chosen on other screens.
        return Robolectric.buildActivity(SchedulePelriTixSummary.class, nextStarted(step3)).setup();
    }

    /** Taps the time row and sets the clock; returns the picker shown. */
    static Dialog pickTime(SchedulePelriTixStep3 step3, int hour, int minute) {
        step3.findViewById(R.id.SchedulePelriTix3TimeLayout).performClick();
        // The picker is shown through the main looper, so the test idles before reading the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // updateTime sets the clock before the positive button is pressed, so the picker reports
        // this hour and minute.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle lets step 3 update its time text from the picker's callback.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Submit, and the dialog shown when the task ends. */
    static AlertDialog submit(SchedulePelriTixSummary summary) {
        // The reset means that an earlier dialog cannot end the wait; only the dialog shown after
        // this submit's background task is returned.
        ShadowAlertDialog.reset();
        summary.findViewById(R.id.actionbar_next).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The summary's option rows: label, value, ... */
    static List<String> options(SchedulePelriTixSummary summary) {
        ListView list = summary.findViewById(R.id.SchedulePelriTix4ListView);
        List<String> rows = new ArrayList<String>();
        // Each row's texts are appended in turn, so a row with a label and a value adds two
        // entries.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Taps the summary's option row with this label. */
    static void option(SchedulePelriTixSummary summary, String label) {
        ListView list = summary.findViewById(R.id.SchedulePelriTix4ListView);
        // The row is found by its label in optionItems; a label that isn't listed gives -1.
        int row = summary.optionItems.indexOf(label);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
