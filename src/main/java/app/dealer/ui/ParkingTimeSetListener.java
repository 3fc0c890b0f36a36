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
        activity.hours = hourOfDay;
        activity.minutes = minute;

        // Example: 1:30 gives 3,600,000 + 1,800,000 = 5,400,000 ms.
        activity.setMeterDuration((long) (activity.hours * 3600000) + (activity.minutes * 60000));
        activity.meterCalendar = Calendar.getInstance();
        activity.meterCalendar.add(Calendar.HOUR_OF_DAY, activity.hours);
        activity.meterCalendar.add(Calendar.MINUTE, activity.minutes);


        // Saves the absolute expiry time; commit writes it before the reminder is scheduled.
        activity.editor.putLong("meterTime", activity.meterCalendar.getTimeInMillis());
        activity.editor.commit();

        ParkingAssistantActivity.scheduleReminder(activity);
    }
}
