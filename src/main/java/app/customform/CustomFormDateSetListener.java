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
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the month is zero based as
        // the picker gives it, e.g. March is 2.
        this.calendar.set(1, year);
        this.calendar.set(2, monthOfYear);
        this.calendar.set(5, dayOfMonth);
        // The calendar is shared, so the next picker opens on this date.
        owner.setDateText(dateView, this.calendar);
    }
}
