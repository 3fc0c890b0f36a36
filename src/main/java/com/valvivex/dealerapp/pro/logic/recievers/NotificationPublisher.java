/*
 * Posts a Notification built elsewhere and carried in the broadcast. The "notification" extra is
 * shown under the "notification-id" extra, which defaults to 0. A repeated id replaces the earlier
 * notification.
 */
package com.valvivex.dealerapp.pro.logic.recievers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra("notification");
        int id = intent.getIntExtra("notification-id", 0);
        notificationManager.notify(id, notification);
    }
}
