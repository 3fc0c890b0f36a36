/*
 * Runs a parking screen that shows a map with the user's location and a "Your Car" marker, counts
 * down the time left on a parking meter, and sets an alarm a chosen number of minutes before the
 * meter runs out. The map arrives asynchronously in onMapReady, which restores the car position
 * and meter length from the "parkingPrefs" preferences, and onStop writes them back. onStart reads
 * the saved meter end time and, while it is still ahead, rebuilds reminderTime and restarts the
 * countdown through startCountdown, which enables the reminder button. The location client
 * connects in onResume and disconnects in onPause, with onConnected centring the camera in
 * between. scheduleReminder is static and takes the activity, reading its reminderTime, minsBefore
 * and meter length fields.
 */
package com.valvivex.dealerapp.pro.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.recievers.AlarmReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import shared.app.core.pro.widget.AppTimePickerDialog;
import app.accident.data.ParkingTimer;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.ParkingLocationListener;
import app.dealer.ui.ParkingReminderListener;
import app.dealer.ui.ParkingTimeSetListener;
import com.facebook.appevents.AppEventsLogger;
import app.net.util.AppSettings;

import java.util.Calendar;

/**
 * The activity is its own callback for the location client's connection events and for the
 * asynchronous map, so those results land in the methods below and in the shared public fields.
 */
public class ParkingAssistantActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * Both fields hold this activity, and onCreate assigns context again. They are used wherever a
     * Context or Activity argument is needed, including from the static scheduleReminder.
     */
    public Context context = this;
    public Activity activity = this;
    /**
     * Opened in onCreate on the "parkingPrefs" file. The single editor is reused by onStop, whose
     * commit writes all the puts at once.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Button meterButton, reminderButton, mapToggleButton;
    /**
     * Null until the first startCountdown. A running timer is cancelled before it is replaced and
     * again in onDestroy.
     */
    public ParkingTimer countDownTimer;
    /**
     * Built in onCreate, connected in each onResume and disconnected in each onPause.
     * getLastLocation is only read inside that window.
     */
    public GoogleApiClient locationClient;
    /**
     * Null until onMapReady assigns it, so map calls here are guarded by a null check, except in
     * zoomToCar.
     */
    public GoogleMap map;
    public SupportMapFragment mapFragment;
    /**
     * Set either from the saved microdegrees in onMapReady or from the last location fix in
     * markCarLocation. While it is null, zoomToCar does nothing and onStop leaves the saved
     * position as it is.
     */
    public LatLng carLocation;
    /**
     * Only onStart assigns this, and only when a saved meter end is still in the future.
     * scheduleReminder dereferences it without a check.
     */
    public Calendar reminderTime;
    /**
     * False means the normal map type. toggleMapView flips it together with the map type.
     */
    public boolean hybridMode = false;
    public boolean locationPermissionRequested = false;
    /**
     * minsBefore is how many minutes before the meter ends the alarm fires, with 0 meaning at
     * expiry. meterHour and meterMinute hold the meter length, which caps minsBefore in
     * scheduleReminder.
     */
    public int minsBefore = 0, meterHour = 0, meterMinute = 0;
    public ParkingLocationListener locationListener;
    /**
     * Epoch milliseconds at which the meter runs out, read from "meterTime" in onStart.
     */
    public long meterTime;
    /**
     * The zero display that the meter button is reset to before a new countdown and in resetMeter.
     */
    public String meterTimeLabel = "<big>0:00:00</big><br/><small>Meter Time Left</small>";
    /**
     * Receives the time picked in the dialog that onCreateDialog builds for id 999.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener =
            new ParkingTimeSetListener(this);

    /**
     * The layout must be set before the fragment and buttons are looked up, or those lookups find
     * nothing. The reminder button starts disabled and dimmed until a countdown runs.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        AnalyticsTracker.trackScreen(context, "Parking Assistant");
        AppEventsLogger.newLogger(this).logEvent("Parking Assistant", null);

        AppSettings.applyTo(this);

        // The layout's FrameLayout paints its own white background (set below), so the window
        // background is removed rather than drawn underneath it.
        getWindow().setBackgroundDrawable(null);

        // Created before the map exists so that onMapReady and onResume can hand it to the map as
        // its location source.
        locationListener = new ParkingLocationListener(this, null);

        setContentView(R.layout.pro_parking_assistant);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // map stays null until onMapReady assigns it.
        mapFragment.getMapAsync((OnMapReadyCallback) this);

        // The client is only built here. It is first connected in onResume, which leads to
        // onConnected.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        locationClient = builder.build();

        prefs = getSharedPreferences("parkingPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        meterButton = (Button) findViewById(R.id.btnSetMeter);
        meterButton.setText(Html.fromHtml(meterTimeLabel));

        reminderButton = (Button) findViewById(R.id.btnSetReminder);
        // Alpha 0.6 marks the button as inactive, and startCountdown sets it back to 1.0. The
        // alpha call is only made on API 12 and later.
        reminderButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            reminderButton.setAlpha(0.6f);
        }
        // minsBefore is still 0 here, so the button reads "0 minutes before".
        reminderButton.setText(getReminderText());

        mapToggleButton = (Button) findViewById(R.id.btnToggleMapView);

        Button zoomToLocationButton = (Button) findViewById(R.id.btnZoomToLocation);
        Button resetLocationButton = (Button) findViewById(R.id.btnResetLocation);

        FrameLayout bg = (FrameLayout) findViewById(R.id.bgParkingAssistant);
        bg.setBackgroundColor(Color.WHITE);

        // The up arrow enabled here is handled as android.R.id.home in onOptionsItemSelected.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Parking Assistant");
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Id 999 matches the showDialog(999) call in setMeter. Any other id returns null, so no dialog
     * is created for it.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                TimePickerDialog timePickerDialog = new AppTimePickerDialog(
                        context, timeSetListener, 0, 0, true);
                timePickerDialog.setTitle(getString(R.string.time_picker));
                return timePickerDialog;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.parking_assistant_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The method returns true for every item, including ids not listed, so the selection is always
     * treated as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        int menuItemId = item.getItemId();

        switch (menuItemId) {

            case android.R.id.home:

                // Up navigation starts the ActionBarTabs screen with request code 0 instead of
                // finishing this one.
                Intent intent = new Intent(this, ActionBarTabs.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.menu_reset_parked_location:
                AnalyticsTracker.trackEvent(context, "Parking Assistant", "parking_assistant", "button_press",
                        "reset_parked_location", "");
                // Re-marks the car at the current last known fix (see markCarLocation for when
                // nothing happens).
                markCarLocation();
                break;

            case R.id.menu_zoom_to_location:
                AnalyticsTracker.trackEvent(context, "Parking Assistant", "parking_assistant", "button_press",
                        "zoom_to_parked_location", "");
                zoomToCar();
                break;

        }

        return true;

    }

    /**
     * Runs after each locationClient.connect() in onResume. The camera only moves if the map is
     * already ready and a last fix exists; otherwise the call does nothing.
     */
    @Override
    public void onConnected(Bundle bundle) {

        // On API 23 and later, a missing permission is requested with request code 1 instead of
        // moving the camera. Below 23 the permission is granted at install. The same check repeats
        // in onMapReady, markCarLocation, onResume and onPause; all but markCarLocation ask once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermissionOnce();
        } else if (map != null && LocationServices.FusedLocationApi.getLastLocation(locationClient) != null) {
            CameraUpdate latLng = CameraUpdateFactory.newLatLng(new LatLng(LocationServices.FusedLocationApi.getLastLocation(locationClient)
                    .getLatitude(), LocationServices.FusedLocationApi.getLastLocation(locationClient).getLongitude()));
            // moveCamera jumps to the fix first, then animateCamera zooms in to level 17 over that
            // point.
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17.0f);
            map.moveCamera(latLng);
            map.animateCamera(zoom);
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Puts the meter and reminder buttons back in their onCreate state. The reminder text is built
     * before minsBefore is set to 0.
     */
    @SuppressLint("NewApi")
    public void resetMeter() {

        meterButton.setText(Html.fromHtml(meterTimeLabel));
        reminderButton.setText(getReminderText());
        reminderButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            reminderButton.setAlpha(0.6f);
        }
        minsBefore = 0;

    }

    /**
     * Called once the map fragment has its map. This is where the saved car marker and meter
     * length are restored, so they are not available before it runs.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermissionOnce();
        } else {
            // The my-location layer is only turned on when fine location is granted or the device
            // is below API 23.
            map.setMyLocationEnabled(true);
        }
        // Location fixes reach the map through the listener once the map is there.
        map.setLocationSource(locationListener);

        // Example: a stored "carLat" of 51507351 is widened to a double and divided by 1000000,
        // giving 51.507351. Because the division is done on a double, the fraction is kept.
        if (prefs.contains("carLat")) {

            // Coordinates are stored as microdegrees
            double carLat = prefs.getInt("carLat", 0);
            double carLng = prefs.getInt("carLng", 0);

            carLat = carLat / 1000000;
            carLng = carLng / 1000000;

            carLocation = new LatLng(carLat, carLng);

            map.addMarker(new MarkerOptions().title("Your Car").
                    position(carLocation));

        }

        // The minutes are saved under "meterMin", not "meterMinute". Both values stay at 0 if
        // nothing has been saved yet.
        if (prefs.contains("meterHour")) {

            meterHour = prefs.getInt("meterHour", 0);
            meterMinute = prefs.getInt("meterMin", 0);

        }

        Resources res = getResources();
        Drawable d = res.getDrawable(R.drawable.google_maps_marker);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

    }

    /**
     * Opens the time picker that onCreateDialog builds for id 999.
     */
    public void setMeter(View view) {
        AnalyticsTracker.trackEvent(context, "Parking Assistant", "parking_assistant", "button_press", "meter_time", "");
        showDialog(999);
    }

    /**
     * Shows a spinner of minute choices from the minutespinner_options array. OK passes the
     * spinner to ParkingReminderListener, and Cancel only closes the dialog.
     */
    public void setReminder(View view) {

        AnalyticsTracker.trackEvent(context, "Parking Assistant", "parking_assistant", "button_press", "reminder", "");

        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with no parent because the AlertDialog supplies the container when
        // setView is called.
        View dialogView = inflater.inflate(R.layout.pro_minutespinner, null);
        Spinner minuteSpinner = (Spinner) dialogView.findViewById(R.id.minutespinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.minutespinner_options, android.R.layout.simple_dropdown_item_1line);
        minuteSpinner.setAdapter(adapter);

        new AlertDialog.Builder(context)
                .setTitle("Number of minutes")
                .setView(dialogView)
                .setPositiveButton("OK", new ParkingReminderListener(this, minuteSpinner))
                .setNegativeButton("Cancel", null)
                .show();

    }

    /**
     * The prompt pauses and resumes the screen and reconnects the location client, so the
     * lifecycle checks ask only once; a denial is not asked again.
     */
    public void requestLocationPermissionOnce() {
        if (!locationPermissionRequested) {
            locationPermissionRequested = true;
            // Request code 1 is the same one that markCarLocation uses for its own request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    /**
     * The marker is only placed when the map is ready, the client is connected and a last fix
     * exists; otherwise nothing happens. The position is kept in carLocation and saved by onStop.
     */
    public void markCarLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {

            if (map != null && locationClient.isConnected() && LocationServices.FusedLocationApi.getLastLocation(locationClient) != null) {

                double latitude = LocationServices.FusedLocationApi.getLastLocation(locationClient).getLatitude();
                double longitude = LocationServices.FusedLocationApi.getLastLocation(locationClient).getLongitude();

                carLocation = new LatLng(latitude, longitude);

                map.addMarker(new MarkerOptions().title("Your Car").
                        position(carLocation));

            }

        }

    }

    /**
     * Centres the camera on the car at zoom 17, the same level that onConnected uses for the
     * user's own location.
     */
    public void zoomToCar() {

        if (carLocation != null) {

            CameraUpdate latLng = CameraUpdateFactory.newLatLng(new LatLng(carLocation.latitude, carLocation.longitude));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17.0f);
            map.moveCamera(latLng);
            map.animateCamera(zoom);

        }

    }

    /**
     * Example: with minsBefore set to 10, the result is a large "10 minutes before" line above a
     * small "Remind Me with an Alarm" line.
     */
    public final Spanned getReminderText() {

        String text = "<big>" + minsBefore + " minutes before</big><br/>" +
                "<small>Remind Me with an Alarm</small>";

        return Html.fromHtml(text);

    }

    /**
     * The button text always names the map type that the next tap will switch to, so it reads
     * "Standard" while hybrid is showing.
     */
    public void toggleMapView(View v) {

        if (map == null) {
            return;
        }

        if (!hybridMode) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            AnalyticsTracker.trackEvent(context, "Parking Assistant", "parking_assistant", "button_press", "hybrid_map", "");
            mapToggleButton.setText("Standard");
            hybridMode = true;
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AnalyticsTracker.trackEvent(context, "Parking Assistant", "parking_assistant", "button_press", "standard_map", "");
            mapToggleButton.setText("Hybrid");
            hybridMode = false;
        }

    }

    /**
     * The old timer is cancelled first so that two timers never tick on the same buttons. The new
     * one is given the remaining milliseconds and a 1000 ms tick, and it also holds the reminder
     * button.
     */
    @SuppressLint("NewApi")
    public void startCountdown(long penaltyTimeRemaining) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            meterButton.setText(Html.fromHtml(meterTimeLabel));
        }

        countDownTimer = new ParkingTimer(context,
                penaltyTimeRemaining, 1000, meterButton, reminderButton);
        countDownTimer.start();

        reminderButton.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            reminderButton.setAlpha(1.0f);
        }

    }

    // Schedules the alarm the chosen number of minutes before the meter runs out
    public static void scheduleReminder(
            ParkingAssistantActivity activity) {

        // The reminder is computed from the meter's saved end time on each call. reminderTime
        // must already be non-null here.
        activity.reminderTime.setTimeInMillis(activity.prefs.getLong("meterTime", 0));
        // Example: a meter ending at 14:30 with minsBefore set to 10 gives a reminder time of
        // 14:20.
        activity.reminderTime.add(Calendar.MINUTE, -activity.minsBefore);

        // Both limits must hold. Example: a meter of 1 h 15 min allows minsBefore up to 74, while
        // minsBefore 10 on a 5-minute meter fails because 10 < 5 is false.
        if (activity.minsBefore < activity.meterHour * 60 + activity.meterMinute
                && activity.reminderTime.getTimeInMillis() > System.currentTimeMillis()) {

            String message;

            if (activity.minsBefore > 0) {
                activity.reminderButton.setText(activity.getReminderText());
                message = "Feed the meter.";
            } else {
                message = "The meter has expired.";
            }

            // Request code 12345 with FLAG_UPDATE_CURRENT reuses the same PendingIntent with the
            // new message. AlarmManager.set replaces any alarm already set for an equal
            // PendingIntent, so at most one reminder is pending. FLAG_IMMUTABLE supplies the
            // mutability flag that newer Android versions require.
            Intent intent = new Intent(activity.context, AlarmReceiver.class);
            intent.putExtra("alarm_message", message);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity
                    .getApplicationContext(), 12345,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) activity.context.getSystemService(Context
                    .ALARM_SERVICE);
            // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
            am.set(AlarmManager.RTC_WAKEUP, activity.reminderTime.getTimeInMillis(),
                    pendingIntent);

            // Builds the minute part with a leading colon and zero padding. For example, minute 5
            // gives ":05" and minute 12 gives ":12".
            String second = ((activity.reminderTime.get(Calendar
                    .MINUTE) >= 10) ? ":" + activity.reminderTime.get(Calendar.MINUTE) :
                    ":0" + activity.reminderTime.get(Calendar.MINUTE));

            // No toast is shown when minsBefore is 0, which is the alarm at expiry. Calendar.HOUR_OF_DAY
            // is the 24-hour field, so 14:05 shows as "14:05".
            if (activity.minsBefore > 0) {
                Toast.makeText(activity.context,
                        "Reminder set for " + activity.reminderTime.get(Calendar.HOUR_OF_DAY) +
                                second, Toast.LENGTH_LONG).show();
            }

        } else {
            // A rejected reminder sets minsBefore back to 0, which onStop then saves.
            activity.minsBefore = 0;
            Toast.makeText(activity.context, "Cannot set reminder in the past.",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs after onCreate and before onResume, so the countdown restarts on every return to the
     * screen, even when the map is not ready yet.
     */
    @SuppressLint("NewApi")
    @Override
    public void onStart() {

        super.onStart();

        // Resume the countdown of a meter that has not yet expired
        if (prefs.contains("meterTime")) {

            meterTime = prefs.getLong("meterTime", 0);

            Calendar now = Calendar.getInstance();

            if (meterTime > now.getTimeInMillis()) {

                // The reminder button is updated only for a positive saved value. startCountdown
                // below enables the button in either case.
                if (prefs.contains("minsBefore")) {

                    minsBefore = prefs.getInt("minsBefore", 0);

                    if (minsBefore > 0) {
                        reminderButton.setText(getReminderText());
                        reminderButton.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                            reminderButton.setAlpha(1.0f);
                        }
                    }

                }

                // The only place that gives reminderTime a value, which scheduleReminder depends
                // on.
                reminderTime = Calendar.getInstance();

                reminderTime.setTimeInMillis(meterTime);

                // The full timestamps are subtracted, so a meter ending after midnight still
                // counts correctly. Example: meter ends 14:30:00 and now is 14:05:30, giving
                // 1,470,000 ms.
                long penaltyTimeRemaining = meterTime - now.getTimeInMillis();

                startCountdown(penaltyTimeRemaining);

            }

        }

    }

    /**
     * Saves the state that onMapReady and onStart restore. commit writes to storage synchronously
     * before returning.
     */
    @Override
    public void onStop() {

        super.onStop();

        prefsEditor.putInt("minsBefore", minsBefore);
        if (carLocation != null) {
            // Example: 51.507351 × 1e6 gives 51507351. The cast drops any remaining fraction, and
            // even a longitude of ±180 gives ±180,000,000, which is well within the int range.
            prefsEditor.putInt("carLat", (int) (carLocation.latitude * 1e6));
            prefsEditor.putInt("carLng", (int) (carLocation.longitude * 1e6));
        }
        // The meter length bounds the reminder after a restart (see onMapReady and scheduleReminder).
        prefsEditor.putInt("meterHour", meterHour);
        prefsEditor.putInt("meterMin", meterMinute);
        prefsEditor.commit();

    }

    /**
     * Each resume selects the best provider for the listener's criteria, and the true argument
     * limits the choice to enabled providers.
     */
    @Override
    public void onResume() {

        super.onResume();

        locationListener.provider = locationListener.locationManager.getBestProvider
                (locationListener.criteria, true);

        // getMapAsync delivers the map later through onMapReady, so map is normally still null at
        // the check just below.
        if (map == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync((OnMapReadyCallback) this);
            if (map != null) {
                map.setLocationSource(locationListener);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15.0f);
                map.moveCamera(zoom);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermissionOnce();
        } else {
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        }

        // Connecting here triggers onConnected, which centres the camera. onPause undoes this
        // connection.
        locationClient.connect();

    }

    /**
     * Turns off the my-location layer and disconnects the client, so no location work goes on
     * while the screen is paused.
     */
    @Override
    public void onPause() {

        super.onPause();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermissionOnce();
        } else {
            if (map != null) {
                map.setMyLocationEnabled(false);
            }
        }

        locationClient.disconnect();

    }

    /**
     * Stops the countdown so it no longer updates the buttons of an activity that is being
     * destroyed.
     */
    @Override
    public void onDestroy() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();

    }

}
