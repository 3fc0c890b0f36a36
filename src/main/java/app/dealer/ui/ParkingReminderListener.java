/*
 * When the reminder dialog is confirmed, logs an analytics event, turns the spinner choice into
 * minutes before expiry in steps of five, and schedules the reminder through the activity.
 */
package app.dealer.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;

import app.data.util.AnalyticsTracker;

public class ParkingReminderListener implements DialogInterface.OnClickListener {

    public final ParkingAssistantActivity activity;
    public final Spinner spinner;

    public ParkingReminderListener(ParkingAssistantActivity activityInstance, Spinner reminderSpinner) {
        this.activity = activityInstance;
        this.spinner = reminderSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.trackEvent(activity.context, "Parking Assistant", "parking_assistant", "button_press", "reminder_set", "");
        // Position 0 gives 5 minutes, 1 gives 10, and 2 gives 15.
        activity.minsBefore = 5 * (1 + spinner.getSelectedItemPosition());
        ParkingAssistantActivity.scheduleReminder(activity);
    }
}
