/*
 * Opens the toolkit from the home screen and then opens each tool the way the grid does: openTool
 * clicks a tile, reads the intent the click started and builds that activity through setup.
 * serveMainData lets a test change the served app.json before the app starts. The loan tests type
 * into fields in order, because formatting and recalculation happen when focus moves to the next
 * field. The parking tests pass a GoogleMap backed by a recording proxy to onMapReady; the
 * returned list of "method argument" strings is what those tests assert on. The video player is
 * built directly from an intent.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.VideoView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.ILocationSourceDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.FlashlightActivity;
import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;
import com.valvivex.dealerapp.pro.ui.NCompassTracActivity;
import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;
import com.valvivex.dealerapp.pro.ui.VideoShowActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiFunction;

import app.dealer.ui.ToolkitFragment;

/**
 * The toolkit: its grid of tools from the dealer's configuration, and each tool as the grid opens
 * it (loan calculator, parking assistant with the meter reminder, flashlight, points lookup), and
 * the video player.
 */
public class ToolkitTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The user opens the Toolkit tile of the home screen. */
    private static ToolkitFragment openToolkit() throws Exception {
        ActionBarTabs home = startApp();
        nextStarted(home); // the first launch's welcome screen
        // The tile is found by its visible label, not by position.
        click(StartTest.homeFragment(home).getView(), "Toolkit");
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ToolkitFragment);
        ToolkitFragment toolkit = (ToolkitFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The grid and its background fill in after the fragment appears, so callers wait for both
        // before clicking.
        waitFor(() -> toolkit.toolkitGrid.getChildCount() > 0 && toolkit.bgImage.getDrawable() != null);
        return toolkit;
    }

    /** The tool's screen as the toolkit grid opens it. */
    private static ActivityController<? extends Activity> openTool(String name) throws Exception {
        ToolkitFragment toolkit = openToolkit();
        click(toolkit.toolkitGrid, name);
        Intent intent = nextStarted(toolkit.getActivity());
        // The activity class is looked up by the name in the started intent and built with that
        // intent, so it sees the same extras the real click passed. The controller is returned so
        // tests can pause, resume or destroy it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Clicks the innermost view with a click listener that shows the text. */
    private static boolean click(View view, String text) {
        if (view instanceof ViewGroup) {
            // Children are tried before the group itself, so when a parent and a child both have
            // listeners and show the text, the child gets the click.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // The && chain runs performClick only for a view that has a listener and shows the text. A
        // view without either returns false, and the search moves on.
        return view.hasOnClickListeners() && texts(view).contains(text) && view.performClick();
    }

    /** Serves the dealer's bundled configuration with MainData.json changed by the replacement. */
    private void serveMainData(String from, String to) throws Exception {
        File config = folder.newFolder();
        Files.copy(new File("src/main/assets/apps.xml").toPath(), new File(config, "apps.xml").toPath());
        String mainData = new String(Files.readAllBytes(new File("src/main/assets/app.json").toPath()), StandardCharsets.UTF_8);
        // String.replace changes every occurrence of from, not just the first.
        Files.write(new File(config, "app.json").toPath(), mainData.replace(from, to).getBytes(StandardCharsets.UTF_8));
        serveConfigFrom(config);
    }

    @Test
    public void eachToolOfTheServersToolkitOpensItsScreen() throws Exception {
        // Removing the Flashlight entry together with its trailing comma keeps the JSON array
        // valid and leaves four tools.
        serveMainData("{\"name\": \"Flashlight\"},", "");
        ToolkitFragment toolkit = openToolkit();
        assertEquals(Arrays.asList("Loan Calculator", "Parking Assistant", "Accident Guide", "Points Lookup"), texts(toolkit.toolkitGrid));
        Class<?>[] screens = {LoanCalculatorActivity.class, ParkingAssistantActivity.class, AccidentGuideMainActivity.class, NCompassTracActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Tiles are clicked in grid order, and each started intent is matched against the
            // screen at the same index.
            click(toolkit.toolkitGrid, texts(toolkit.toolkitGrid).get(i));
            assertEquals(screens[i].getName(), nextStarted(toolkit.getActivity()).getComponent().getClassName());
        }
    }

    @Test
    public void withoutConfiguredToolsTheGridShowsTheBundledOnesOverTheBackground() throws Exception {
        // Renaming the key means the served configuration has no "Toolkit" list. The grid then
        // shows the bundled set, which has Flashlight and no Points Lookup.
        serveMainData("\"Toolkit\": [", "\"NoToolkit\": [");
        ToolkitFragment toolkit = openToolkit();
        assertEquals(Arrays.asList("Loan Calculator", "Parking Assistant", "Flashlight", "Accident Guide"), texts(toolkit.toolkitGrid));
        assertNotNull(toolkit.bgImage.getDrawable());
    }

    @Test
    public void leavingTheToolkitEmptiesTheCache() throws Exception {
        ToolkitFragment toolkit = openToolkit();
        File cached = new File(toolkit.getActivity().getCacheDir(), "picture.png");
        // createNewFile returns false if the file already exists, so the assertion also shows the
        // cache held no picture.png beforehand.
        assertTrue(cached.createNewFile());
        toolkit.getActivity().onBackPressed();
        // The file is removed after the back press, not during it, so the test polls for it to go.
        waitFor(() -> !cached.exists());
    }

    // Loan calculator

    /** The user types into a field; leaving it (the next field's focus) formats it. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        // The text is set after focus moves here, so this field is only formatted once a later
        // type call or requestFocus moves focus away from it.
        field.setText(text);
    }

    private static LoanCalculatorActivity loanCalculator() throws Exception {
        LoanCalculatorActivity loan = (LoanCalculatorActivity) openTool("Loan Calculator").get();
        // Every loan test starts from 5% sales tax, 3,000 trade-in, 2,000 down and 6% interest;
        // only the price or the desired payment differs.
        type(loan.salesTaxEditText, "5");
        type(loan.tradeInValueEditText, "3000");
        type(loan.downPaymentEditText, "2000");
        type(loan.interestRateEditText, "6");
        return loan;
    }

    @Test
    public void loanPaymentComesFromTheTaxedPriceLessTradeInAndDownPayment() throws Exception {
        LoanCalculatorActivity loan = loanCalculator();
        type(loan.vehiclePriceEditText, "20000");
        // 20,000 plus 5% tax is 21,000; less 3,000 and 2,000 that leaves 16,000 financed. At 0.5%
        // a month over 60 months, 16,000 × 0.005 / (1 − 1.005^−60) ≈ 309.32.
        assertEquals("$309.32", loan.estimatedMonthlyPaymentText.getText().toString());
        // Typing here moves focus off the price field, which is why the price is now shown
        // formatted.
        type(loan.interestRateEditText, "0");
        assertEquals("20,000.00", loan.vehiclePriceEditText.getText().toString());
        // At 0% the payment is 16,000 / 60 = 266.67, which confirms the 60-month term used above.
        assertEquals("$266.67", loan.estimatedMonthlyPaymentText.getText().toString());
    }

    @Test
    public void affordabilityGivesThePriceAMonthlyPaymentBuys() throws Exception {
        LoanCalculatorActivity loan = loanCalculator();
        // Navigation item 1 switches to affordability: the price field is hidden and the result
        // label changes.
        loan.getSupportActionBar().setSelectedNavigationItem(1);
        assertEquals(View.GONE, loan.vehiclePriceLayout.getVisibility());
        assertEquals("Value of Vehicle", loan.monthlyPaymentLabel.getText().toString());
        type(loan.desiredPaymentEditText, "350");
        // 350 a month over 60 months at 6% is worth 350 × (1 − 1.005^−60) / 0.005 ≈ 18,103.96.
        // Adding back 3,000 and 2,000 gives 23,103.96, and removing the 5% tax gives 23,103.96 /
        // 1.05 ≈ 22,003.76.
        assertEquals("$22,003.76", loan.estimatedMonthlyPaymentText.getText().toString());
    }

    @Test
    public void anEmptyAmountAsksForOneAndKeepsTheLastResult() throws Exception {
        LoanCalculatorActivity loan = loanCalculator();
        type(loan.vehiclePriceEditText, "20000");
        type(loan.vehiclePriceEditText, "");
        // Moving focus to the term field is what checks the emptied price.
        loan.termEditText.requestFocus();
        assertEquals("0.00", loan.vehiclePriceEditText.getText().toString());
        assertEquals("The vehicle value cannot be $0.00", loan.vehiclePriceEditText.getError().toString());
        // The result from the earlier 20,000 price stays as it was; an empty amount does not
        // recalculate it.
        assertEquals("$309.32", loan.estimatedMonthlyPaymentText.getText().toString());

        loan.getSupportActionBar().setSelectedNavigationItem(1);
        // In affordability mode the desired payment field gets the same empty-amount check, with
        // its own message.
        type(loan.desiredPaymentEditText, "");
        loan.termEditText.requestFocus();
        assertEquals("The desired price cannot be $0.00", loan.desiredPaymentEditText.getError().toString());
    }

    // Parking assistant

    /**
     * Stands in for the maps renderer (play-services-maps needs Google Play services): hands the
     * screen its map as the map fragment would, records what the screen asks of it ("method
     * argument"), and lets the location layer take its fixes from the screen's location source.
     */
    private static List<String> showMap(ParkingAssistantActivity parking) {
        // The list is shared by the map delegate and the location listener it registers, so it
        // collects map calls and location fixes in the order they happen.
        List<String> calls = new ArrayList<String>();
        // The delegate passed to zza turns every camera-update factory call into a wrapped string
        // of its method name and arguments. newLatLng(p) thus becomes "newLatLng [lat/lng: (…)]",
        // and the map delegate unwraps that string when it is passed to a camera move.
        CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate.class, (method, args) ->
                ObjectWrapper.wrap(method.getName() + " " + Arrays.toString(args))));
        IGoogleMapDelegate delegate = stub(IGoogleMapDelegate.class, (method, args) -> {
            // Methods without parameters get a null args array, so they are recorded as "name
            // null".
            Object arg = args == null ? null : args[0];
            if (arg instanceof IObjectWrapper) {
                arg = ObjectWrapper.unwrap((IObjectWrapper) arg);
            } else if (arg instanceof MarkerOptions) {
                arg = ((MarkerOptions) arg).getTitle() + " " + ((MarkerOptions) arg).getPosition();
            } else if (arg instanceof ILocationSourceDelegate) {
                try {
                    // activate is found by name, and its single parameter type is used to build a
                    // listener. The location layer then gets a callback whose fixes are recorded
                    // as "myLocation …".
                    Method activate = Arrays.stream(ILocationSourceDelegate.class.getMethods()).filter(m -> m.getName().equals("activate")).findFirst().get();
                    activate.invoke(arg, stub(activate.getParameterTypes()[0], (m, fix) -> calls.add("myLocation " + fix[0])));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            calls.add(method.getName() + " " + arg);
            // Every map call returns null; stub turns that into false or 0 where the method
            // returns a primitive.
            return null;
        });
        // A GoogleMap wrapping the recording delegate is handed to the screen in the same way the
        // map fragment's callback would hand it over.
        parking.onMapReady(new GoogleMap(delegate));
        return calls;
    }

    /** An interface whose calls go to the answer; primitive results are 0 or false. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, BiFunction<Method, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // asBinder is answered with null without calling answer, so the recording lambdas
            // never see it.
            Object result = method.getName().equals("asBinder") ? null : answer.apply(method, args);
            Class<?> returns = method.getReturnType();
            if (returns == void.class || !returns.isPrimitive()) {
                return returns == void.class ? null : result;
            }
            // Primitive return types get false for boolean, 0 for int and 0f otherwise, whatever
            // answer returned.
            return returns == boolean.class ? (Object) false : returns == int.class ? (Object) 0 : (Object) 0f;
        });
    }

    /** The user sets the meter time with the time picker. */
    private static void setMeter(ParkingAssistantActivity parking, int hours, int minutes) {
        parking.meterButton.performClick();
        // The meter button opens a TimePickerDialog, which is the latest dialog right after the
        // click.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hours, minutes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The user asks for a reminder, picking the spinner's entry (0 = 5 minutes, 2 = 15). */
    private static void setReminder(ParkingAssistantActivity parking, int entry) {
        parking.reminderButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.minutespinner)).setSelection(entry);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the reminder's toasts and alarm scheduling run before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static long meterEnd() {
        // meterTime holds the meter's end in epoch milliseconds; 0 means no meter is saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("parkingPrefs", Context.MODE_PRIVATE).getLong("meterTime", 0);
    }

    @Test
    public void theMeterCountsDownAndItsReminderNotifiesWithTheAssistant() throws Exception {
        ParkingAssistantActivity parking = (ParkingAssistantActivity) openTool("Parking Assistant").get();
        showMap(parking);
        setMeter(parking, 1, 30);
        // Advancing 1.5 s after setting 1:30 leaves 1:29:58.5, which the button shows as 1:29:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("1:29:59\nMeter Time Left", parking.meterButton.getText().toString().trim());
        setReminder(parking, 2);
        assertTrue(parking.reminderButton.getText().toString().startsWith("15 minutes before"));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // A 15-minute lead puts the alarm 15 × 60,000 = 900,000 ms before the saved meter end.
        assertEquals(meterEnd() - 15 * 60000, alarm.triggerAtTime);

        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) parking.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder's notification is posted with id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Feed the meter.", notification.tickerText.toString());
        // Since Android 8 a notification needs an existing channel, so the channel is checked to
        // be registered.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ParkingAssistantActivity.class.getName(), opens.getComponent().getClassName());

        // Ninety more minutes run well past the meter end, so the countdown stops at 0:00:00 and
        // the reminder button is turned off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        assertEquals("0:00:00\nMeter Time Left", parking.meterButton.getText().toString().trim());
        assertFalse(parking.reminderButton.isEnabled());
    }

    @Test
    public void aReminderSetAfterARestartCountsFromTheSavedMeter() throws Exception {
        ActivityController<? extends Activity> first = openTool("Parking Assistant");
        ParkingAssistantActivity parking = (ParkingAssistantActivity) first.get();
        showMap(parking);
        setMeter(parking, 0, 40);
        // Destroying the first screen leaves only the saved preferences for the second one.
        first.pause().stop().destroy();

        // The second screen is built without the toolkit's intent, so the meter it counts from
        // must come from the saved preferences.
        ParkingAssistantActivity again = Robolectric.buildActivity(ParkingAssistantActivity.class).setup().get();
        showMap(again);
        setReminder(again, 0);
        assertEquals(meterEnd() - 5 * 60000, alarms().getNextScheduledAlarm().triggerAtTime);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reminder set for "));
        // A changed lead time counts from the meter's end again.
        setReminder(again, 1);
        // Choosing a new lead time replaces the earlier alarm rather than adding another, and it
        // is counted from the meter end again.
        assertEquals(meterEnd() - 10 * 60000, alarms().getNextScheduledAlarm().triggerAtTime);
        // A lead time as long as the meter is refused.
        setReminder(again, 7);
        assertEquals("Cannot set reminder in the past.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationDeniedAtThePromptIsNotAskedAgainWhenTheScreenResumes() throws Exception {
        ToolkitFragment toolkit = openToolkit();
        click(toolkit.toolkitGrid, "Parking Assistant");
        // Permission is denied before the screen is built, so its setup finds location not granted
        // and asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ParkingAssistantActivity> parking = Robolectric.buildActivity(ParkingAssistantActivity.class, nextStarted(toolkit.getActivity())).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(parking.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The prompt pauses the screen, and the denial resumes it.
        parking.pause().resume();
        // assertSame shows the last request is still the first one: resuming after the denial did
        // not raise a new prompt.
        assertSame(asked, shadowOf(parking.get()).getLastRequestedPermission());
    }

    @Test
    public void theMapFollowsTheGpsShowsTheParkedCarAndSwitchesToHybrid() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("parkingPrefs", Context.MODE_PRIVATE).edit()
                .putInt("carLat", 33749000).putInt("carLng", -84388000).commit();
        ParkingAssistantActivity parking = (ParkingAssistantActivity) openTool("Parking Assistant").get();
        List<String> map = showMap(parking);
        assertTrue(map.toString(), map.contains("addMarker Your Car lat/lng: (33.749,-84.388)"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.7756);
        fix.setLongitude(-84.3963);
        // The simulated GPS fix reaches the screen through LocationManager and is passed on to the
        // location listener registered in showMap.
        shadowOf((LocationManager) parking.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.toString(), map.contains("animateCamera newLatLng [lat/lng: (33.7756,-84.3963)]"));
        assertTrue(map.stream().anyMatch(call -> call.startsWith("myLocation Location[gps 33.775600,-84.396300")));

        // The zoom menu item moves the camera back to the parked car, not to the last fix.
        parking.onOptionsItemSelected(new RoboMenuItem(R.id.menu_zoom_to_location));
        assertTrue(map.contains("moveCamera newLatLng [lat/lng: (33.749,-84.388)]"));
        parking.mapToggleButton.performClick();
        assertEquals("Standard", parking.mapToggleButton.getText().toString());
        parking.mapToggleButton.performClick();
        // GoogleMap.MAP_TYPE_HYBRID is 4 and MAP_TYPE_NORMAL is 1. The first click turns on hybrid
        // and sets the label to "Standard"; the second click goes back to normal.
        assertEquals(Arrays.asList("setMapType 4", "setMapType 1"), map.subList(map.size() - 2, map.size()));
    }

    @Test
    public void aSavedMeterEndingAfterMidnightCountsOnAndTheMapSwitchWaitsForTheMap() throws Exception {
        Calendar end = Calendar.getInstance();
        // The end is set to 0:30 tomorrow, which can be more than 24 hours ahead when the test
        // runs just after midnight.
        end.add(Calendar.DATE, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 30);
        end.set(Calendar.SECOND, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("parkingPrefs", Context.MODE_PRIVATE).edit()
                .putLong("meterTime", end.getTimeInMillis()).commit();
        ParkingAssistantActivity parking = (ParkingAssistantActivity) openTool("Parking Assistant").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String[] shown = parking.meterButton.getText().toString().split("\n")[0].split(":");
        // The shown "h:mm:ss" is turned into seconds so it can be compared with the expected
        // remaining time.
        long shownSeconds = Long.parseLong(shown[0]) * 3600 + Long.parseLong(shown[1]) * 60 + Long.parseLong(shown[2]);
        // The button's hours wrap at 24 (from 0:00 to 0:30 the meter is more than a day away).
        long leftSeconds = (end.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 % (24 * 3600);
        // A 5-second tolerance covers the time spent between the screen's update and this check.
        assertEquals(parking.meterButton.getText().toString(), leftSeconds, shownSeconds, 5);

        // Before the map is there, the map type switch does nothing.
        parking.mapToggleButton.performClick();
        assertEquals("Hybrid", parking.mapToggleButton.getText().toString());
    }

    // Flashlight

    @Test
    public void theFlashlightLightsTheTorchWhileShownAtFullBrightness() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera with id 0 is registered so the flashlight finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<? extends Activity> controller = openTool("Flashlight");
        FlashlightActivity flashlight = (FlashlightActivity) controller.get();
        assertEquals(1.0f, flashlight.getWindow().getAttributes().screenBrightness, 0);
        Camera camera = flashlight.camera;
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        controller.pause();
        // The camera reference taken before the pause is checked, so this shows the torch was
        // turned off before that camera was released.
        assertEquals("off", camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // flashlight.camera is read again because resuming opens a new camera in place of the
        // released one.
        assertEquals("torch", flashlight.camera.getParameters().getFlashMode());
    }

    // Points lookup

    private static NCompassTracActivity lookUp(String account, String zip) throws Exception {
        NCompassTracActivity points = (NCompassTracActivity) openTool("Points Lookup").get();
        // With no saved account, the screen opens in edit mode.
        assertEquals(View.VISIBLE, points.editView.getVisibility());
        points.accountNumEditText.setText(account);
        points.zipCodeEditText.setText(zip);
        points.onOptionsItemSelected(new RoboMenuItem(R.id.ncompass_trac_menu_save));
        // The lookup runs in the background, so the test waits for the loading view to be hidden.
        waitFor(() -> points.loadingView.getVisibility() == View.GONE);
        return points;
    }

    @Test
    public void pointsLookupShowsTheAccountHoldersBalance() throws Exception {
        NCompassTracActivity points = lookUp("100200300", "30301");
        assertEquals(View.VISIBLE, points.readonlyView.getVisibility());
        assertEquals("Dana Whitfield", points.userNameText.getText().toString());
        assertEquals("1,250", points.pointsBalanceText.getText().toString());
        assertEquals("Rewards Account #", points.accountNumLabel.getText().toString());
        assertNotNull(points.logoImageView.getDrawable());
        // After a successful lookup the screen switches to read-only mode.
        assertFalse(points.isEditMode);

        points.onOptionsItemSelected(new RoboMenuItem(R.id.ncompass_trac_menu_edit));
        assertEquals(View.VISIBLE, points.editView.getVisibility());
        // The edit form is filled in again with the saved account number.
        assertEquals("100200300", points.accountNumEditText.getText().toString());

        // The saved account is looked up again when the screen opens.
        NCompassTracActivity again = Robolectric.buildActivity(NCompassTracActivity.class).setup().get();
        waitFor(() -> again.readonlyView.getVisibility() == View.VISIBLE);
        assertEquals("Dana Whitfield", again.userNameText.getText().toString());
    }

    @Test
    public void pointsLookupAsksAgainForAShortZipOrAnAccountNotFound() throws Exception {
        NCompassTracActivity points = lookUp("100200300", "303");
        // A three-digit zip is refused with a dialog before any lookup is made.
        assertEquals("Please enter your 5-digit zip code.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        points.zipCodeEditText.setText("30309");
        points.onOptionsItemSelected(new RoboMenuItem(R.id.ncompass_trac_menu_save));
        // An account that the server cannot match is reported with a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, points.editView.getVisibility());
        assertEquals(View.GONE, points.readonlyView.getVisibility());
        // The screen stays in edit mode so the user can fix the entry.
        assertTrue(points.isEditMode);
    }

    // Video player (nothing in the tree starts it; it is given the URL to play)

    @Test
    public void theVideoPlayerPlaysTheGivenUrlAndClosesAtTheEnd() {
        String url = "http://localhost:8089/videos/walkaround.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class).putExtra("VIDEO_URL", url);
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.VideoShowVideo);
        // The VideoView is given the URL from the VIDEO_URL extra unchanged.
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, player.progressBar.getVisibility());
        // The prepared callback, called here with null, hides the progress bar.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.progressBar.getVisibility());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Reaching the end of the video finishes the activity.
        assertTrue(player.isFinishing());
    }
}
