package app.client.core.feature.screens.serviceguide;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker of step 3. The picked date is kept as MM/dd/yyyy in SchedulePelriTixStep3.savedDate
 * (the form the service request parses) and shown in the date row.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        SchedulePelriTixStep3.savedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime());
        SchedulePelriTixStep3.dateText.setText(SchedulePelriTixStep3.savedDate);
    }
}
