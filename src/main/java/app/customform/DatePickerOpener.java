/*
 * Click handler that opens a date picker dialog on the host's activity, starting at the date held
 * in a Calendar and reporting the pick to the given listener.
 */
package app.customform;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public class DatePickerOpener implements View.OnClickListener
{
    private final CustomScreenFragment            host;
    private final DatePickerDialog.OnDateSetListener  listener;
    private final Calendar                      calendar;

    public DatePickerOpener( CustomScreenFragment host, DatePickerDialog.OnDateSetListener listener, Calendar calendar )
    {
        this.host = host;
        this.listener = listener;
        this.calendar = calendar;
    }

    @Override
    public void onClick( View view )
    {
        // A new dialog is built on each click, so it opens at whatever date the Calendar holds at
        // that moment.
        new DatePickerDialog( host.getActivity(), listener, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) ).show();
    }
}
