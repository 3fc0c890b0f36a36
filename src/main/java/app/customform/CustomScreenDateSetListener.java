/*
 * Receives the date picked in a date dialog, writes it into a Calendar and asks the host to show
 * that date in the given text view.
 */
package app.customform;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valvivex.dealerapp.pro.logic.views.TextEditCompoundView;

import java.util.Calendar;

public class CustomScreenDateSetListener implements DatePickerDialog.OnDateSetListener
{
    private final CustomScreenFragment        host;
    private final Calendar                  calendar;
    private final TextEditCompoundView      view;

    public CustomScreenDateSetListener( CustomScreenFragment host, Calendar calendar, TextEditCompoundView view )
    {
        this.host = host;
        this.calendar = calendar;
        this.view = view;
    }

    @Override
    public void onDateSet( DatePicker view, int year, int month, int day )
    {
        // The Calendar is changed in place, so any other holder of the same instance sees the
        // picked date, and its time-of-day fields keep their earlier values; the picker's month is
        // zero-based like Calendar.MONTH, so it goes in unchanged.
        calendar.set( Calendar.YEAR, year );
        calendar.set( Calendar.MONTH, month );
        calendar.set( Calendar.DAY_OF_MONTH, day );
        CustomScreenFragment.callSetDateText( host, this.view, calendar );
    }
}
