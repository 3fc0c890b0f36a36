/*
 * Shows the saved vehicle drop-off status on every placed instance of this home-screen widget. On
 * each update it reads the status once into the status field and maps each known status string to
 * a label and a background drawable. Any other status switches the widget to a schedule-service
 * prompt instead. The branch taken also picks the activity a tap opens, and each widget gets a
 * freshly built layout pushed through the AppWidgetManager.
 */
package com.valvivex.dealerapp.pro.data;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.net.UserPrefs;

public class MyWidgetProvider extends AppWidgetProvider {
	/**
	 * Overwritten at the start of every update; it is only used to choose a branch and in the log
	 * line, and no view displays it directly.
	 */
	public String status = "Loading...";	

	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Read once per update and used for every instance in the loop, so all instances show the
		// same state.
		status = UserPrefs.getVdoStatus(context);
		
		// Set only by the fallback branch; it decides which activity the tap action opens.
		boolean scheduleServ=false;
		ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
		// The ids passed in are not used; every instance registered for this provider is refreshed
		// instead.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
			        R.layout.pro_widget);
			// Defaults for the status cases; the fallback branch below overwrites all three text
			// views.
			remoteViews.setTextViewText(R.id.proWidgetBlank, "");
   			remoteViews.setTextViewText(R.id.proWidgetStatus, "Vehicle Status");
   			// Matching ignores case, so "CONFIRMED" and "confirmed" take the same branch.
   			if(status.equalsIgnoreCase("confirming"))
   			{
   				remoteViews.setTextViewText(R.id.proWidgetText, "Confirming");
   			remoteViews.setImageViewResource(R.id.proWidgetBackground, R.drawable.chat_item_gray);
   			}	
   			else if(status.equalsIgnoreCase("confirmed"))
 			{
   				remoteViews.setTextViewText(R.id.proWidgetText, "Pending Drop Off");
   			remoteViews.setImageViewResource(R.id.proWidgetBackground, R.drawable.chat_item_blue);	
 			}
   			else if(status.equalsIgnoreCase("dropped_off"))
 			{
   				remoteViews.setTextViewText(R.id.proWidgetText, "Dropped Off");
   			remoteViews.setImageViewResource(R.id.proWidgetBackground, R.drawable.chat_item_blue);	
 			}
   			else if(status.equalsIgnoreCase("in_progress"))
 			{
   				remoteViews.setTextViewText(R.id.proWidgetText, "In Progress");
   			remoteViews.setImageViewResource(R.id.proWidgetBackground, R.drawable.chat_item_yellow);
 			}
 			else if(status.equalsIgnoreCase("ready_for_pickup"))
 			{
 			remoteViews.setTextViewText(R.id.proWidgetText, "Ready for Pickup");
 			remoteViews.setImageViewResource(R.id.proWidgetBackground, R.drawable.chat_item_green);
 			}	
 			else
 			{
 				// Any status not matched above lands here: the prompt moves into the blank view,
 				// the status texts are cleared and resource id 0 removes the background image.
 				remoteViews.setTextViewText(R.id.proWidgetBlank, "Schedule Service");
 	   			remoteViews.setTextViewText(R.id.proWidgetStatus, "");
 	   			remoteViews.setTextViewText(R.id.proWidgetText, "");
 	   		remoteViews.setImageViewResource(R.id.proWidgetBackground, 0);
 	   		scheduleServ=true;
 			}
 			
			 Log.d("VDO", "From WidgetProvider :"+status);
			 Intent clickIntent;
			 // Status cases open the drop-off screen with the fromOutside extra set; the fallback
			 // opens the first scheduling step.
			 if(!scheduleServ)
			 {
				 clickIntent = new Intent(context, VehicleDropOffActivity.class);
			     clickIntent.putExtra("fromOutside", true);
			 }
			 else
			 {
				 clickIntent = new Intent(context, SchedulePelriTixStep1.class);
			 }
		        // CLEAR_TOP closes activities above an existing instance of the target in its task
		        // rather than stacking another copy.
		        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        // Request code 0 is used for both targets; FLAG_IMMUTABLE keeps the receiving side
		        // from altering the wrapped intent.
		        PendingIntent clickPI = PendingIntent.getActivity(context, 0,
		          clickIntent, PendingIntent.FLAG_IMMUTABLE);

		        // The tap target is the widget's root layout, so a tap anywhere on it fires.
		        remoteViews.setOnClickPendingIntent(R.id.proWidgetLayout, clickPI);
		        appWidgetManager.updateAppWidget(widgetId, remoteViews);    
		}
		
	}
	

	
}
