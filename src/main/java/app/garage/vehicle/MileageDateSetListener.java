/*
 * Copies the date chosen in the picker into the mileage activity's shared calendar and asks the
 * activity to refresh its last service date from it.
 */
package app.garage.vehicle;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;

import java.util.Calendar;

/**
 * Sets the date for the vehicle's mileage year, month and day.
 */
public class MileageDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final VehicleMileageActivity activity;

    public MileageDateSetListener(VehicleMileageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.calendar.set(Calendar.YEAR, year);
        // DatePicker months start at zero, as Calendar.MONTH does, so March arrives as 2 and is
        // stored unchanged.
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        activity.updateLastServiceDate();
    }
}
