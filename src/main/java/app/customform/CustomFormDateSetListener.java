/*
 * Receives the date chosen in a date picker dialog, writes it into the Calendar given at
 * construction and asks the owning form fragment to show that date in the given text view. The
 * Calendar is changed in place, so any other holder of the same instance sees the new date.
 */
package app.customform;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valvivex.dealerapp.pro.logic.views.TextEditCompoundView;

import java.util.Calendar;

public class CustomFormDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final Calendar calendar;
    public final TextEditCompoundView dateView;
    public final CustomFormFragment owner;

    public CustomFormDateSetListener(CustomFormFragment customFormFragment, Calendar calendar, TextEditCompoundView textEditCompoundView) {
        owner = customFormFragment;
        this.calendar = calendar;
        dateView = textEditCompoundView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is zero based as the picker gives it, e.g. March is 2.
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // This runs after all three fields are set, so the text reflects the whole new date; the
        // Calendar's time-of-day fields are left as they were.
        owner.setDateText(dateView, this.calendar);
    }
}
