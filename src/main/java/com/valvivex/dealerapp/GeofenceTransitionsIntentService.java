/*
 * Geofence events reach onHandleIntent, which keeps only entry transitions and matches each
 * triggering geofence's request id against the messageId of every push message from
 * ActivityHelper.loadPushMessages. MessageDbHelper is checked before a notification is posted and
 * written after, so it decides which messages still get one. showNotification builds a
 * notification that opens ActionBarTabs with the message attached. Both the notification id and
 * the PendingIntent request code come from the message id's hash.
 */
package com.valvivex.dealerapp;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import app.net.helper.ActivityHelper;
import app.net.storage.MessageDbHelper;

import java.util.List;

/**
 * Receives the geofencing events GeofenceManager registered. On entering a message's area it posts
 * that push message's notification once and records the message id in geoMessages. The
 * notification opens the message like a received push message.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // A null event or one with an error is logged and dropped; -1 stands in for the error code
        // when there is no event to read it from.
        if (event == null || event.hasError()) {
            Log.e("Geofence Detection", "Geofencing event error " + (event != null ? event.getErrorCode() : -1));
            return;
        }
        // Exit and dwell transitions are ignored.
        if (event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }

        // The list is loaded once per event and reused for every triggering geofence; a null list
        // skips the inner loop, so nothing is posted.
        List<PushMessage> messages = ActivityHelper.loadPushMessages(this);
        MessageDbHelper dbHelper = new MessageDbHelper(this);
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String messageId = geofence.getRequestId();
            for (int i = 0; messages != null && i < messages.size(); i++) {
                PushMessage message = messages.get(i);
                // The check before notifying and the save right after mean a second geofence with
                // the same id, in this event or a later one, finds the id recorded and posts
                // nothing.
                if (messageId.equals(message.messageId) && !dbHelper.hasMessage(messageId)) {
                    showNotification(message);
                    dbHelper.saveMessage(messageId);
                }
            }
        }
    }

    public final void showNotification(PushMessage message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; below that the builder's channel id is not
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("DealerApp", "My Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Showroom Alerts");
            notificationManager.createNotificationChannel(channel);
        }
        Intent resultIntent = new Intent(this, ActionBarTabs.class);
        resultIntent.setAction("LOAD_USER_PUSH_MESSAGE");
        resultIntent.putExtra("pushMessage", message);
        // A request code per message keeps each message's PendingIntent apart, and
        // FLAG_UPDATE_CURRENT puts the latest message extra into an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, message.messageId.hashCode(), resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "DealerApp")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(message.text)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        notificationManager.notify(message.messageId.hashCode(), builder.build());
    }
}
