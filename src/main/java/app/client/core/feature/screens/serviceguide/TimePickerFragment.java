package app.client.core.feature.screens.serviceguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;

import java.util.Calendar;

/**
 * Time picker of step 3. For "on a specific date" it offers the time periods (morning, afternoon,
 * late afternoon) and keeps the choice in savedPeriod; for "on a specific date and time" it is a
 * clock whose time goes to selectedHour/selectedMinute and, formatted, to savedTime. The picker
 * starts at the last picked time (pendingHour/pendingMinute), else now.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener, DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (SchedulePelriTixStep3.selectedOption == 1) {
            String[] periods = (String[]) SchedulePelriTixStep3.timePeriods.toArray(new String[0]);
            return new AlertDialog.Builder(requireActivity()).setItems(periods, this).create();
        }
        if (!SchedulePelriTixStep3.timeSelected) {
            Calendar c = Calendar.getInstance();
            SchedulePelriTixStep3.pendingHour = c.get(Calendar.HOUR_OF_DAY);
            SchedulePelriTixStep3.pendingMinute = c.get(Calendar.MINUTE);
        }
        return new TimePickerDialog(requireActivity(), this, SchedulePelriTixStep3.pendingHour, SchedulePelriTixStep3.pendingMinute, false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        SchedulePelriTixStep3.selectedHour = hourOfDay;
        SchedulePelriTixStep3.selectedMinute = minute;
        SchedulePelriTixStep3.pendingHour = hourOfDay;
        SchedulePelriTixStep3.pendingMinute = minute;
        SchedulePelriTixStep3.timeSelected = true;
        SchedulePelriTixStep3.savedTime = SchedulePelriTixStep3.formatTime(hourOfDay, minute);
        SchedulePelriTixStep3.timeText.setText(SchedulePelriTixStep3.savedTime);
    }

    /** A time period was picked. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SchedulePelriTixStep3.savedPeriod = (String) SchedulePelriTixStep3.timePeriods.get(which);
        SchedulePelriTixStep3.timeText.setText(SchedulePelriTixStep3.savedPeriod);
    }

    /** The picker is closed (set or cancelled), so the next tap may open it again. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        SchedulePelriTixStep3.timePickerShown = false;
    }
}
