/*
 * Treats the picked hour and minute as a meter duration, not a clock time. It starts the
 * activity's countdown for that many milliseconds and sets the reminder time to now plus the
 * duration. It saves that instant under meterTime and then schedules the reminder.
 */
package app.dealer.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;

import java.util.Calendar;

import app.data.util.AnalyticsTracker;

public class ParkingTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final ParkingAssistantActivity activity;

    public ParkingTimeSetListener(ParkingAssistantActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        AnalyticsTracker.trackEvent(activity.context, "Parking Assistant", "parking_assistant", "action_result", "meter_time_set", "");
        //converting to miliseconds
        activity.meterHour = hourOfDay;
        activity.meterMinute = minute;

        // Hours times 3600000 plus minutes times 60000; for example, 1 hour 30 minutes gives
        // 3600000 + 1800000 = 5400000 ms.
        activity.startCountdown((long) (activity.meterHour * 3600000) + (activity.meterMinute * 60000));
        activity.reminderTime = Calendar.getInstance();
        activity.reminderTime.add(Calendar.HOUR_OF_DAY, activity.meterHour);
        activity.reminderTime.add(Calendar.MINUTE, activity.meterMinute);


        activity.prefsEditor.putLong("meterTime", activity.reminderTime.getTimeInMillis());
        // commit writes synchronously, so the saved time is stored before the reminder is
        // scheduled.
        activity.prefsEditor.commit();

        ParkingAssistantActivity.scheduleReminder(activity);
    }
}
