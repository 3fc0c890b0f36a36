/*
 * Turns a push broadcast into a notification chosen by its "msg_type" extra, with the "message"
 * extra as the text. "confirmed", "ready_for_pickup" and "chat" share buildNotification, "closed"
 * posts nothing, and any other type gets a plainer notification. onReceive must set context and
 * notificationManager first, because buildNotification and createContentIntent read those fields.
 * Every notification uses id 1337 and opens VehicleDropOffActivity when tapped.
 */
package com.valvivex.dealerapp.pro.logic.recievers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class VSMReciever extends BroadcastReceiver {
	
	public Context context;
	public NotificationManager notificationManager;

	public VSMReciever() {
		new HashMap<>();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
	
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O a notification shows only on a channel: the push messages' one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.notificationManager.createNotificationChannel(new NotificationChannel("DealerApp", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		}
		
		String messageBody = intent.getStringExtra("message");
		String messageType = intent.getStringExtra("msg_type");
		
		// The three posting branches below build the same high-priority notification; only the
		// type string differs.
		if (messageType.equals("confirmed")) {

			NotificationCompat.Builder builder = buildNotification(messageBody);
			Notification notification = builder.build();
			
			// Every branch uses id 1337, so each message replaces the one still on screen.
			this.notificationManager.notify(1337, notification);
			
		} else if (messageType.equals("ready_for_pickup")) {
			
			NotificationCompat.Builder builder = buildNotification(messageBody);
			Notification notification = builder.build();
			
			this.notificationManager.notify(1337, notification);
			
		} else if (messageType.equals("closed")) {
			
		} else if (messageType.equals("chat")) {
			
			NotificationCompat.Builder builder = buildNotification(messageBody);
			Notification notification = builder.build();
			
			this.notificationManager.notify(1337, notification);
			
		} else {
			
			// Unlisted types use R.drawable.icon instead of R.drawable.notification, and skip the
			// default sound/vibration and high priority settings.
			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this.context, "DealerApp");
	        
	        mNotifyBuilder.setSmallIcon(R.drawable.icon);
	        mNotifyBuilder.setTicker(messageBody);
	        mNotifyBuilder.setContentTitle(this.context.getString(R.string.app_name));
	        mNotifyBuilder.setContentText(messageBody);
	        mNotifyBuilder.setAutoCancel(true);
	        mNotifyBuilder.setContentIntent(createContentIntent());
	        
			this.notificationManager.notify(1337, mNotifyBuilder.build());
		}
		
	}
	
	/**
	 * Returns the builder without building it, so callers can still change it. Through
	 * createContentIntent, calling this also cancels any id 1337 notification that is showing.
	 */
	public final NotificationCompat.Builder buildNotification(String messageBody) {
		
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this.context, "DealerApp");
        
        mNotifyBuilder.setSmallIcon(R.drawable.notification);
        mNotifyBuilder.setTicker(messageBody);
        mNotifyBuilder.setContentTitle(this.context.getString(R.string.app_name));
       	mNotifyBuilder.setContentText(messageBody);
       	mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
       	mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
       	mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentIntent(createContentIntent());
		
		return mNotifyBuilder;
	}
	
	/**
	 * Clears any id 1337 notification first. Each caller then posts a new one under that same id.
	 */
	public final PendingIntent createContentIntent() {
		
		this.notificationManager.cancel(1337);
		
		Intent startActivityIntent = new Intent(this.context, VehicleDropOffActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above a VehicleDropOffActivity already in
		// the task and brings it to the top.
		startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no update or cancel flag, so a matching PendingIntent that already
        // exists is returned as it is.
        return PendingIntent.getActivity(this.context, 0, startActivityIntent, PendingIntent.FLAG_IMMUTABLE);
    }
}
