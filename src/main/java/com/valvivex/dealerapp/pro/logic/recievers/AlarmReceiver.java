/*
 * Turns an alarm broadcast into a status-bar notification. onReceive stores the context and the
 * "alarm_message" extra in fields, and showAlarmNotification reads both to build and post the
 * notification. Any exception on that path is caught and shown as a short toast instead. Tapping
 * the notification brings ParkingAssistantActivity to the front.
 */
package com.valvivex.dealerapp.pro.logic.recievers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;

public class AlarmReceiver extends BroadcastReceiver {

	public Context context;
	public String alarmMessage;

    @Override
    public void onReceive(Context context, Intent intent) {

    	// Stored before the try so the catch block has a context for its toast.
    	this.context = context;
    	
    	try {
    		Bundle bundle = intent.getExtras();
    		// If the broadcast carries no extras bundle, the call fails here and ends in the
    		// catch, so no notification is posted.
    		alarmMessage = bundle.getString("alarm_message");
    		
        	showAlarmNotification();
    		
    	} catch(Exception e) {
    		Toast.makeText(this.context, "There was an error", Toast.LENGTH_SHORT).show();
    		e.printStackTrace();
    	}
    }
    
    // Create Notification
    public final void showAlarmNotification() {
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	// Built with the old constructor; on O and later recoverBuilder rebuilds it so it can
    	// carry the channel id.
    	Notification notification = new Notification(R.drawable.icon, alarmMessage, System.currentTimeMillis());
    	// From Android O a notification shows only on a channel: the app's "DealerApp" one.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		notificationManager.createNotificationChannel(new NotificationChannel("DealerApp", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT));
    		notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("DealerApp").build();
    	}
    	
    	Intent notificationIntent = new Intent(context, ParkingAssistantActivity.class);
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			
    	// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 for this
    	// activity before making a new one, and FLAG_IMMUTABLE keeps its intent from being changed
    	// by whoever fires it.
    	notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    	
    	notification.defaults |= Notification.DEFAULT_ALL;
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	
    	// display notification
    	int NOTIFICATION_ID = 1;
    	// The id is fixed at 1, so a new alarm replaces one still showing instead of adding a
    	// second.
    	notificationManager.notify(NOTIFICATION_ID, notification);
    }
    
}
