/*
 * On tap, opens a date picker dialog that starts at the date held in the given Calendar and
 * reports the chosen date to the supplied listener.
 */
package app.customform;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {

    public final DatePickerDialog.OnDateSetListener listener;
    public final Calendar calendar;
    public final CustomFormFragment owner;

    public DatePickerClickListener(CustomFormFragment customFormFragment, DatePickerDialog.OnDateSetListener onDateSetListener, Calendar calendar) {
        owner = customFormFragment;
        listener = onDateSetListener;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is zero based, as DatePickerDialog expects, so it is passed unchanged;
        // getActivity needs the fragment to be attached when tapped.
        new DatePickerDialog(owner.getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
