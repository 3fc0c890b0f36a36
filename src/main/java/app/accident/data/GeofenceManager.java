/*
 * Keeps Play-services geofences in step with stored push messages. Each instance connects a
 * GoogleApiClient in its constructor, does one pass in onConnected, then disconnects. In filterKey
 * mode it deletes messages whose expiration date plus timerDays has passed and reloads the rest.
 * It then removes geofences for messages that have no geoMessages row. Finally it saves each
 * undated message matching the filter through GeofenceStore and registers those as enter
 * geofences, with a PendingIntent aimed at GeofenceTransitionsIntentService. In list mode it only
 * removes the ids it was given.
 */
package app.accident.data;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.valvivex.dealerapp.GeofenceTransitionsIntentService;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import androidx.core.content.ContextCompat;

import app.util.ListChangeType;
import app.accident.data.model.GeofenceStore;
import app.net.helper.ActivityHelper;
import app.net.storage.MessageDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Works in two modes. The filterKey constructor removes expired messages and registers geofences
 * for matching messages. The list constructor only passes pendingGeofences on. Both do their work
 * in onConnected.
 */
public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public Context context;
    public GoogleApiClient client;
    /**
     * Chooses the branch in onConnected: true after the filterKey constructor, false after the
     * list constructor.
     */
    public boolean locationEnabled;
    public String filterKey;
    /**
     * Request ids handed to removeGeofences in list mode. It must be non-null in that mode,
     * because onConnected calls size() on it.
     */
    public List pendingGeofences;

    /**
     * Loaded in both constructors and reloaded in onConnected after expired messages are deleted,
     * so later steps only see what storage still holds.
     */
    public ArrayList<PushMessage> messages;

    /**
     * On Android M and later without fine-location permission, the constructor returns before any
     * field is set or the client is built, so that instance never gets a callback. Below M the
     * code carries on whatever the check returns.
     */
    public GeofenceManager(Context context, String filterKey) {
        // Needed for Android M permissions
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
        }

        this.context = context;
        this.filterKey = filterKey;
        locationEnabled = true;
        messages = ActivityHelper.loadPushMessages(context);

        // Registers this object for both callback interfaces before building the client and
        // calling client.connect().
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        client = builder.build();
        // connect() is asynchronous. The work happens later in onConnected, or not at all if the
        // connection fails.
        client.connect();

    }

    public GeofenceManager(Context context, List pendingGeofences) {

        this.context = context;
        this.pendingGeofences = pendingGeofences;
        // A false locationEnabled sends onConnected down the pending-list branch.
        locationEnabled = false;
        messages = ActivityHelper.loadPushMessages(context);

        // Build client
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        client = builder.build();
        client.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

        if (locationEnabled) {
            String filter = this.filterKey;
            ListChangeType action = ListChangeType.ADD;
            GeofenceStore mGeofenceStorage = new GeofenceStore(context);
            List mGeoFenceList = new ArrayList<>();

            boolean isPlayServicesAvailable = false;
            // Unless Play services are available, nothing is removed or registered.
            if (GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                Log.d("Geofence Detection", context.getString(R.string.play_services_available));
                isPlayServicesAvailable = true;
            }
            if (isPlayServicesAvailable) {

                // First remove old push messages
                if (messages != null) {
                    // The pattern comes from the push_message_date_format resource, so every
                    // expirationDate string must match it to be checked.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            context.getString(R.string.push_message_date_format));

                    Date currentDate = new Date();
                    Calendar currentCal = Calendar.getInstance();
                    Calendar temp = Calendar.getInstance();
                    Date tempDate;

                    // Example: a message whose expiration parses to day D, with timerDays "2", is
                    // deleted once the current time is past D plus two days. An expiration that
                    // does not parse, such as an empty one, throws ParseException, is printed, and
                    // the message is kept.
                    for (int i = 0; i < messages.size(); i++) {
                        try {
                            // Get push message expiration date and convert it to the correct format
                            tempDate = simpleDateFormat.parse(messages.get(i).expirationDate);
                            // Only the stored row is deleted inside this loop; the in-memory list
                            // is untouched, which is why it is reloaded after the loop.
                            temp.setTime(tempDate);

                            // Add X days to the expiration date
                            temp.add(Calendar.DAY_OF_YEAR, Integer.parseInt(messages.get(i).timerDays));

                            // Date comparison
                            if (currentCal.getTime().after(temp.getTime())) {
                                // Message expired, remove it
                                new MessageDbHelper(context).removeMessage(messages.get(i).messageId);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Update the list in case anything was removed
                    messages = ActivityHelper.loadPushMessages(context);
                }

                // Collect the message ids that have no record in the geoMessages table yet
                if (messages != null ) {
                    // Ids of messages with no row in geoMessages. Their geofences are removed in
                    // one call below.
                    List<String> requestList = new ArrayList<>();

                    final MessageDbHelper dbHelper = new MessageDbHelper(context);

                    for (int i = 0; i < messages.size(); i++) {
                        String id = messages.get(i).messageId;

                        Cursor cursor;
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // The id is passed as a bound argument, so it is matched as a literal
                        // value.
                        cursor = db.rawQuery("SELECT * from geoMessages WHERE messageId = ?", new String[]{id});

                        boolean exists = false;

                        if(cursor.getCount() > 0){
                            exists = true;
                        }
                        cursor.close();

                        // No record of this message id yet
                        if (!exists) {
                            requestList.add(messages.get(i).messageId);
                        }
                    }

                    // removeGeofences is only called with a non-empty list.
                    if (requestList.size() > 0) {
                        LocationServices.GeofencingApi.removeGeofences(client, requestList);
                    }
                }

                // Register geofences for messages without an expiration date that match the filter
                if (messages != null) {
                    // Only messages with an empty expirationDate get geofences. These are exactly
                    // the ones the expiry pass above could not parse and so kept.
                    for (int i = 0; i < messages.size(); i++) {
                        // If the expiration is blank and matches the filter
                        if (messages.get(i).expirationDate.length() == 0 &&
                                messages.get(i).matchesFilter(filter)) {
                            // Requesting that the geofence never expire
                            final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = -1;

                            String requestId = messages.get(i).messageId;
                            // The latitude, longitude and radius strings must parse as numbers.
                            double l = Double.parseDouble(messages.get(i).latitude);
                            double lon = Double.parseDouble(messages.get(i).longitude);
                            float radius = Float.parseFloat(messages.get(i).radius);
                            float GEOFENCE_RADIUS_IN_METERS;
                            // A radius of zero or below becomes 0.1 m. For example, "0" gives 0.1f
                            // and "150" gives 150f.
                            if (radius > 0.0f) {
                                GEOFENCE_RADIUS_IN_METERS = radius;
                            } else {
                                GEOFENCE_RADIUS_IN_METERS = 0.1f;
                            }

                            // Save the geofences using the SharedPreferences class
                            String storedId = messages.get(i).messageId;
                            // Values are stored under per-id keys from GeofenceStore so they can
                            // be read back by message id. Latitude and longitude are narrowed to
                            // float here, while the Geofence built below uses the double values.
                            SharedPreferences.Editor editor = mGeofenceStorage.prefs.edit();
                            editor.putFloat(mGeofenceStorage.getGeofenceFieldKey(storedId,
                                    "com.example.android.geofence.KEY_LATITUDE"), (float) l);
                            editor.putFloat(mGeofenceStorage.getGeofenceFieldKey(storedId,
                                    "com.example.android.geofence.KEY_LONGITUDE"), (float) lon);
                            editor.putFloat(mGeofenceStorage.getGeofenceFieldKey(storedId,
                                    "com.example.android.geofence.KEY_RADIUS"), GEOFENCE_RADIUS_IN_METERS);
                            editor.putLong(mGeofenceStorage.getGeofenceFieldKey(storedId,
                                    "com.example.android.geofence.KEY_EXPIRATION_DURATION"),
                                    GEOFENCE_EXPIRATION_IN_MILLISECONDS);
                            // Transition type 1 is the enter transition
                            editor.putInt(mGeofenceStorage.getGeofenceFieldKey(storedId,
                                    "com.example.android.geofence.KEY_TRANSITION_TYPE"), 1);
                            // commit() writes synchronously, so the values are saved before the
                            // geofence is requested.
                            editor.commit();

                            // Store the details to start a request later
                            if (requestId == null) {
                                throw new IllegalArgumentException("Request ID not set.");
                            }
                            // The region uses the full double coordinates and the same radius that
                            // was saved above.
                            mGeoFenceList.add(new Geofence.Builder().setRequestId(requestId)
                                    .setCircularRegion(l, lon, GEOFENCE_RADIUS_IN_METERS)
                                    .setExpirationDuration(GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build());
                        }
                    }

                    try {
                        // This check covers the empty case described on buildGeofencingRequest.
                        if (mGeoFenceList.size() > 0) {

                            Intent mGeofenceIntent = new Intent(context, GeofenceTransitionsIntentService.class);
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single
                            // PendingIntent for the service and updates its extras. It must be
                            // mutable, since Play services adds the geofencing event to it.
                            PendingIntent mGeofencePendingIntent = PendingIntent.getService(context, 0, mGeofenceIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                            // addGeofences throws SecurityException when location permission is
                            // missing. It is caught below, and the pass still ends with
                            // disconnect.
                            LocationServices.GeofencingApi.addGeofences(client, buildGeofencingRequest(mGeoFenceList), mGeofencePendingIntent);
                        }
                    } catch (UnsupportedOperationException | SecurityException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            // Hand the stored geofence ids to the geofencing client
            List pendingGeofences = this.pendingGeofences;
            // An empty list sends no request.
            if (pendingGeofences.size() > 0 ) {
                LocationServices.GeofencingApi.removeGeofences(client, pendingGeofences);
            }
        }
        // Reached in both modes, so each instance connects once and ends its connection right
        // after issuing its requests.
        client.disconnect();
    }

    /**
     * Left empty: after a failed connect neither mode runs, and nothing retries.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Nothing resumes the work after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Null entries are skipped. An empty result fails GeofencingRequest.Builder.build(), so callers
     * must pass at least one geofence.
     */
    public final GeofencingRequest buildGeofencingRequest(List pendingGeofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER fires the enter transition straight away for any fence the device
        // is already inside.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        if (pendingGeofenceList != null && !pendingGeofenceList.isEmpty()) {
            // The raw list is cast without a check, so any element that is not a Geofence throws
            // ClassCastException during iteration.
            for (Geofence geofence : (List<Geofence>) pendingGeofenceList) {
                if (geofence != null) {
                    builder.addGeofence(geofence);
                }
            }
        }
        return builder.build();
    }
}
