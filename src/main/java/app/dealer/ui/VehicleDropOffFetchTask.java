/*
 * Loads one drop-off appointment and renders it into VehicleDropOffActivity. onPreExecute copies
 * the activity's context and puts an empty Appointment on the activity. doInBackground replaces it
 * with AppConfig.fetchAppointment's result. onPostExecute, on the UI thread, then does the
 * following: fills date, time, loaner and notes; chooses visible panels by status; updates the
 * home-screen widget while confirming; rebuilds the service item buttons; and refreshes the chat
 * list when new messages exist. isLoaded, loadCount and chatAdapter carry state between runs.
 */
package app.dealer.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.data.MyWidgetProvider;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import app.core.common.features.data.chat.ChatMessageAdapter;
import app.data.model.Appointment;
import app.data.model.AppointmentStatus;
import app.data.util.AnalyticsTracker;
import app.data.util.MigrationListener;
import app.net.AppConfig;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;

public class VehicleDropOffFetchTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Copied on the UI thread in onPreExecute and read by doInBackground for the fetch.
	 */
	public Context context;
	public final VehicleDropOffActivity activity;

	public VehicleDropOffFetchTask(VehicleDropOffActivity activity, VehicleDropOffLeftTabListener listener) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		context = activity.context;
		activity.appointment = new Appointment();
	}

	@Override
	public Boolean doInBackground(Void... params) {

		Thread.currentThread().setName("VehicleDropOffActivity - fetchData (AsyncTask)");
		activity.appointment = AppConfig.fetchAppointment(context, activity.vehicleDropOffId, activity.vehicle, activity.isHistory);

		// Always true, so a failed lookup shows up only as appointment.found being false.
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {

		if(result) {

			if(activity.appointment.found) {

				// The abbreviated date is written back to the appointment, so later reads see the
				// short form.
				activity.appointment.date = activity.abbreviateMonths(activity.appointment.date);
				activity.dateText.setText(activity.appointment.date);

				// A null or empty time falls back to the appointment's defaultTime.
				if(activity.appointment.time == null || activity.appointment.time.equalsIgnoreCase("")) {
					activity.appointment.time = activity.appointment.defaultTime();
				}

				activity.timeText.setText(activity.appointment.time);
				activity.loanerText.setText(activity.appointment.loaner);
				activity.notesText.setText(activity.appointment.notes);

				// Cleared on every run; only the non-virtual PENDING branch turns it back on.
				activity.canAddToCalendar = false;

		        activity.pendingLayout.setVisibility(View.GONE);
		        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in_anim);

				if(activity.chatList.getVisibility() != View.VISIBLE) {
					activity.chatList.startAnimation(fadeIn);
					activity.chatList.setVisibility(View.VISIBLE);
				}

				// The submit button appears for every non-virtual appointment, and for virtual
				// ones only once they are past PENDING.
				if((activity.appointment.status != AppointmentStatus.PENDING && activity.appointment.isVirtual) ||
						(!activity.appointment.isVirtual)) {
					if(activity.chatSubmitButton.getVisibility() != View.VISIBLE) {
						activity.chatSubmitButton.startAnimation(fadeIn);
						activity.chatSubmitButton.setVisibility(View.VISIBLE);
					}
				}

				// Status decides the layout. CONFIRMING and non-virtual PENDING show the info
				// area. Virtual PENDING shows only the pending panel. DROPPED_OFF, IN_PROGRESS and
				// READY_FOR_PICKUP show the progress area with the message entry, at step 2 or 3
				// for the latter two. CLOSED shows step 3 without entry. CANCELLED and DELETED
				// open the garage tab.
				if(activity.appointment.status == AppointmentStatus.CONFIRMING) {

					activity.infoArea.setVisibility(View.VISIBLE);
					activity.hideMessageEntry();
					activity.progressArea.setVisibility(View.GONE);
					activity.timeLabel.setVisibility(View.VISIBLE);

					if(!activity.isHistory) {

						// "next_best" and "right_now" replace the date text and hide the time. Any
						// other type keeps the fetched date and time.
						if(activity.appointment.timeType.equalsIgnoreCase("next_best")) {

							activity.dateText.setText("Next Best Date/Time");
							activity.timeLabel.setVisibility(View.INVISIBLE);
							activity.timeText.setText("");

							activity.vehicle.setAppointmentLabel("Next Best Date/Time");

						} else if(activity.appointment.timeType.equalsIgnoreCase("right_now")) {

							activity.dateText.setText("Right Now");
							activity.timeLabel.setVisibility(View.INVISIBLE);
							activity.timeText.setText("");

						}

						// Pushes a "Confirming" status to every MyWidgetProvider widget. A tap on
						// the widget opens VehicleDropOffActivity; FLAG_IMMUTABLE is required for
						// PendingIntents on newer Android versions.
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity.context);
				        RemoteViews remoteViews = new RemoteViews(activity.context.getPackageName(), R.layout.pro_widget);
				        ComponentName thisWidget = new ComponentName(activity.context, MyWidgetProvider.class);
				        remoteViews.setTextViewText(R.id.proWidgetBlank, "");
				        remoteViews.setTextViewText(R.id.proWidgetStatus, "Vehicle Status");
						remoteViews.setTextViewText(R.id.proWidgetText, "Confirming");
				        remoteViews.setImageViewResource(R.id.proWidgetBackground, R.drawable.chat_item_gray);

				        Intent intent = new Intent(activity.context, VehicleDropOffActivity.class);
				        PendingIntent pendingIntent = PendingIntent.getActivity(activity.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				        remoteViews.setOnClickPendingIntent(R.id.proWidgetLayout, pendingIntent);
				        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

						// isLoaded is only raised here, never cleared, so a true left from an
						// earlier run stays true.
						if(activity.appointment.needsRefresh()) {
							activity.isLoaded = true;
						}

					}

				} else if(activity.appointment.status == AppointmentStatus.PENDING) {

					if(!activity.appointment.isVirtual) {

						activity.infoArea.setVisibility(View.VISIBLE);
						activity.hideMessageEntry();
						activity.progressArea.setVisibility(View.GONE);
						activity.timeLabel.setVisibility(View.VISIBLE);
						activity.canAddToCalendar = true;

					} else {

						// A virtual pending request hides the chat and submit button and fades in
						// the pending panel instead.
						AnalyticsTracker.trackEvent(activity.context, "My Garage - Virtual Service Manager", "my_garage_virtual_service_manager", "action_result", "drop_off_requested", "");

						activity.progressArea.setVisibility(View.GONE);
						activity.loadingLayout.setVisibility(View.GONE);
				        activity.chatSubmitButton.setVisibility(View.GONE);
						activity.chatList.setVisibility(View.GONE);

						Animation fadeInPending = AnimationUtils.loadAnimation(activity, R.anim.fade_in_anim);

						if (activity.pendingLayout.getVisibility() != View.VISIBLE) {

							activity.pendingLayout.startAnimation(fadeInPending);
							activity.pendingLayout.setVisibility(View.VISIBLE);

						}

					}

					if(activity.appointment.needsRefresh()) {
						activity.isLoaded = true;
					}

				} else if(activity.appointment.status == AppointmentStatus.DROPPED_OFF) {

					activity.infoArea.setVisibility(View.GONE);
					activity.showMessageEntry();
					activity.progressArea.setVisibility(View.VISIBLE);
					activity.isLoaded = true;

				} else if(activity.appointment.status == AppointmentStatus.IN_PROGRESS) {

					activity.infoArea.setVisibility(View.GONE);
					activity.showMessageEntry();
					activity.progressArea.setVisibility(View.VISIBLE);

					activity.setProgressStep(2);

					activity.isLoaded = true;

				} else if(activity.appointment.status == AppointmentStatus.READY_FOR_PICKUP) {

					activity.infoArea.setVisibility(View.GONE);
					activity.showMessageEntry();
					activity.progressArea.setVisibility(View.VISIBLE);

					activity.setProgressStep(3);

					activity.isLoaded = true;

				} else if(activity.appointment.status == AppointmentStatus.CLOSED) {

					activity.infoArea.setVisibility(View.GONE);
					activity.hideMessageEntry();
					activity.progressArea.setVisibility(View.VISIBLE);

					activity.setProgressStep(3);

					// Cleared so the isLoaded check below does not reopen the message entry on a
					// closed appointment.
					activity.isLoaded = false;

				} else if(activity.appointment.status == AppointmentStatus.CANCELLED || 
						  activity.appointment.status == AppointmentStatus.DELETED) {

				    // Sends the user to the My Garage tab. This activity is not finished here, and
				    // the rest of this method still runs.
				    Intent i = new Intent(activity.context, ActionBarTabs.class);
				    i.putExtra("tab", "my_garage");
				    
				    activity.context.startActivity(i);					
					
				}

				// Shows the message entry whenever isLoaded is true, even if a status branch above
				// hid it, as CONFIRMING and PENDING do.
				if(activity.isLoaded) {
					activity.showMessageEntry();
				}

				activity.updateStatusViews();

				// Service items
				activity.serviceItemsLayout.removeAllViews();

				Button[] serviceItemButton;

				for (int i = 0; i < activity.appointment.serviceItems.size(); i++) {

					serviceItemButton = new Button[activity.appointment.serviceItems.size()];
					serviceItemButton[i] = new Button(activity);

					Drawable img;

					// Icon by item status: "item_complete", "in_progress", or blank for anything
					// else, matched case-insensitively and drawn at 125 by 125 pixels.
					if (activity.appointment.serviceItems.get(i).getStatus().equalsIgnoreCase("item_complete")) {
						img = activity.getResources().getDrawable(R.drawable.vehicle_drop_off_service_items_status_item_complete);
					} else if (activity.appointment.serviceItems.get(i).getStatus().equalsIgnoreCase("in_progress")) {
						img = activity.getResources().getDrawable(R.drawable.vehicle_drop_off_service_items_status_in_progress);
					} else {
						img = activity.getResources().getDrawable(R.drawable.vehicle_drop_off_service_items_status_blank);
					}

					img.setBounds(0, 0, 125, 125);
					serviceItemButton[i].setCompoundDrawables(img, null, null, null);
					serviceItemButton[i].setCompoundDrawablePadding(10);

					serviceItemButton[i].setBackgroundResource(R.drawable.drop_off_info);
					serviceItemButton[i].setText(activity.appointment.serviceItems.get(i).getName());
					serviceItemButton[i].setTextSize(16);
					serviceItemButton[i].setTypeface(Typeface.DEFAULT_BOLD);
					serviceItemButton[i].setGravity(Gravity.LEFT);
					serviceItemButton[i].setGravity(Gravity.CENTER_VERTICAL);
					serviceItemButton[i].setPadding(20, 5, 20, 5);

					serviceItemButton[i].setTextColor(0xff000000);

					activity.serviceItemsLayout.addView(serviceItemButton[i]);

				}
				// end service items

				if(activity.appointment.messages.size() > activity.loadCount) {
					activity.chatAdapter = new ChatMessageAdapter(activity, R.layout.pro_chat_list_item, activity.appointment.messages);
					activity.chatAdapter.vehicleName = activity.vehicleName;
					activity.chatList.setAdapter(activity.chatAdapter);

					LinearLayoutManager llm = new LinearLayoutManager(activity.context);
					llm.setStackFromEnd(true);
					activity.chatList.setLayoutManager(llm);

					if(activity.loadCount != 0) {
						activity.playMessageSound();
					}

					activity.loadCount = activity.appointment.messages.size();
					activity.chatList.scrollToPosition(activity.appointment.messages.size() - 1);

				}

	            activity.navigationBehavior.attachTo(activity.navigationBar);

				// The loading overlay fades out only the first time it is still showing.
				if(activity.loadingLayout.getVisibility() != View.GONE) {

					Animation fadeOutLoading = AnimationUtils.loadAnimation(activity, R.anim.fade_out_anim);
					activity.loadingLayout.startAnimation(fadeOutLoading);
					activity.loadingLayout.setVisibility(View.GONE);

				}

			} else {

				// Appointment was not loaded successfully

				if(!activity.isHistory) {
					// The activity context is installed as the static MigrationListener before the
					// dialog is shown; the cast needs that context to implement MigrationListener.
					// History views skip the dialog.
					ActivityHelper.migrationListener = (MigrationListener) activity.context;
					ActivityHelper.showErrorDialog(activity.context, null, "There was an issue finding this appointment on the server.");
				}

			}

			// Reset after every run, whether or not the appointment was found.
			UserPrefs.saveInt(activity.context, "unread_vdo_messages", 0);

		}

	}
}
