/*
 * Stores the date picked in a date picker into the activity's calendar and shows it on the
 * birth-date button as month/day/year. The picker's month is zero-based, so the label adds one:
 * month 0, day 5 shows as 1/5 followed by the year.
 */
package app.dealer.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import java.util.Calendar;

public class MailDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final MailActivity activity;

    public MailDateSetListener(MailActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        activity.birthDateButton.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
    }
}
