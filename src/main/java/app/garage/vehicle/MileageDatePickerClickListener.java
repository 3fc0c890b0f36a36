package app.garage.vehicle;

import android.app.DatePickerDialog;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;

import java.util.Calendar;

/**
 * Listener that shows the mileage date picker, set to the current mileage date, when clicked.
 */
public class MileageDatePickerClickListener implements View.OnClickListener {
    public final VehicleMileageActivity activity;

    public MileageDatePickerClickListener(VehicleMileageActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // The dialog opens on the stored mileage date, and the user's pick goes to the activity's
        // date-set listener. Calendar.MONTH is already zero-based, as the dialog expects.
        new DatePickerDialog(activity.context, activity.dateSetListener, activity.calendar.get(Calendar.YEAR),
                activity.calendar.get(Calendar.MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
