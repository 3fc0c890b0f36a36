package app.core.dealer.pro.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.dealer.ui.MailDateSetListener;

import java.util.Calendar;

/**
 * The credit form's date-of-birth button: shows a date picker at the last picked date (today the
 * first time); MailDateSetListener writes the pick into the button.
 */
public class BirthDateClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public BirthDateClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.calendar == null) {
            activity.calendar = Calendar.getInstance();
        }
        new DatePickerDialog(activity, new MailDateSetListener(activity),
                activity.calendar.get(Calendar.YEAR),
                activity.calendar.get(Calendar.MONTH),
                activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
