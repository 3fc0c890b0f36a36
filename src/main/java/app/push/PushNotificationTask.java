/*
 * Shows a system notification for one push message. The background step downloads the message
 * image. The main-thread step then checks that the message is addressed to one of the app's ids,
 * makes sure the notification channel exists on Android 8 and later, and posts the notification.
 * Tapping it opens either a detail screen or the tabbed screen. The service supplies the context
 * and the message type that picks the tap target.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valvivex.dealerapp.FCMService;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.net.UserPrefs;
import app.net.util.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PushNotificationTask extends AsyncTask<PushMessage, Void, PushMessage> {

    public PushMessage message;
    public URL imageUrl;
    public Bitmap image;
    public final FCMService service;

    public PushNotificationTask(FCMService fcmService) {
        this.service = fcmService;
    }

    public void onPreExecute() {
        Context ctx = service.context;
        super.onPreExecute();
    }

    public PushMessage doInBackground(PushMessage[] messages) {
        try {
            message = messages[0];
            // message is set first so it is returned even when the URL is malformed or the
            // download fails; image then stays null and the notification has no large icon.
            imageUrl = new URL(message.imageUrl);
            try (InputStream in = imageUrl.openConnection().getInputStream()) {
                image = BitmapFactory.decodeStream(in);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return message;
    }

    public void onPostExecute(PushMessage pushMessage) {
        // Only notify when the message targets one of this app's ids
        if (pushMessage.targetIds.contains(AppSettings.getInstance(service.context).secondaryId) || pushMessage.targetIds.contains(AppSettings.getInstance(service.context).primaryId)) {
            Context ctx = service.context;
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel id must match the id given to the builder below; creating an
                // existing channel again leaves its importance and vibration unchanged.
                NotificationChannel notificationChannel = new NotificationChannel("DealerApp", "My Notifications", importance);
                notificationChannel.setDescription("Showroom Alerts");
                // Starts with no delay, vibrates 1000 ms, pauses 500 ms and vibrates 1000 ms
                // again.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(ctx, "DealerApp");
            notifBuilder.setAutoCancel(true);
            notifBuilder.setDefaults(Notification.DEFAULT_ALL);
            notifBuilder.setWhen(System.currentTimeMillis());
            notifBuilder.setSmallIcon(R.drawable.notification);
            notifBuilder.setTicker(pushMessage.text);
            notifBuilder.setContentTitle(pushMessage.text);
            notifBuilder.setSound(notificationSound);
            notifBuilder.setLargeIcon(image);
            android.content.Intent resultIntent;
            // A preview message opens its detail screen directly. Any other type first stores
            // requestPushMessageDownload as true, then opens the tabbed screen with the
            // LOAD_USER_PUSH_MESSAGE action and the message as an extra.
            if (service.messageType.equalsIgnoreCase("preview")) {
                resultIntent = new android.content.Intent(service, PushMessageDetailActivity.class);
                resultIntent.putExtra("pushMessage", pushMessage);
            } else {
                UserPrefs.setRequestPushMessageDownload(service, true);
                resultIntent = new android.content.Intent(service, ActionBarTabs.class);
                resultIntent.setAction("LOAD_USER_PUSH_MESSAGE");
                resultIntent.putExtra("pushMessage", pushMessage);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with this message; an explicit mutability flag is required when targeting
            // Android 12 and later.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(service, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notifBuilder.setContentIntent(resultPendingIntent);
            // The fixed notification id 1 makes each new notification replace the one shown
            // before.
            notificationManager.notify(1, notifBuilder.build());
        }
        super.onPostExecute(pushMessage);
    }
}
