package app.dealer.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    public Context context;

    public DatePickerFragment() {
    }

    public DatePickerFragment(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (context == null) {
            context = getActivity();
        }
        // A new pick starts with the flags clear, so a test drive asks for the time again.
        MailActivity.timePickerShown = false;
        MailActivity.timeAppended = false;
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, and the dialog takes and returns them the same way.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        MailActivity.pickedYear = year;
        MailActivity.pickedMonth = month;
        MailActivity.pickedDay = day;


        final Calendar c = Calendar.getInstance();

        c.set(MailActivity.pickedYear, MailActivity.pickedMonth, MailActivity.pickedDay);
        // Month index 2 and day 5 format as 03/05 followed by the four-digit year.
        String formattedDate = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
        MailActivity.dateTimeButton.setText(formattedDate);

        // A test drive request also needs a time
        if (!MailActivity.timePickerShown && MailActivity.typeOfMessage.equalsIgnoreCase("test_drive")) {
            androidx.fragment.app.DialogFragment newFragmentTwo = new MailTimePickerFragment(context);

            if (!MailActivity.timePickerShown) {

                newFragmentTwo.show(((FragmentActivity) context).getSupportFragmentManager(), "timePicker");
            }

        }
        // Both flags are set after a date pick until the picker opens again, so a second call for
        // the same pick does not open the time picker twice.
        MailActivity.timePickerShown = true;
        MailActivity.datePicked = true;
    }
}
