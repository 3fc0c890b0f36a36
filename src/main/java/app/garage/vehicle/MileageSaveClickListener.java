package app.garage.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.data.util.DealerApiClient;

/**
 * Save button of the mileage screen: stores the current mileage, the yearly estimate and the last
 * service date, sends the vehicle to the dealer's server when a customer id exists, then goes on
 * according to fromWhatActivity.
 */
public class MileageSaveClickListener implements View.OnClickListener {
    public final VehicleMileageActivity activity;

    public MileageSaveClickListener(VehicleMileageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String mileage = activity.currentMileageInput.getText().toString().trim();
        String estimate = activity.mileageEstimateInput.getText().toString().trim();
        if (mileage.length() == 0) {
            VehicleMileageActivity.showMessage(activity, activity.getString(R.string.please_enter_your_current_mileage));
            return;
        }
        // The odometer may not go back below the mileage stored before.
        if (activity.previousMileage != null && activity.previousMileage.length() > 0
                && Long.parseLong(mileage) < Long.parseLong(activity.previousMileage)) {
            VehicleMileageActivity.showMessage(activity, activity.getString(R.string.the_current_mileage_can_t_be_lower_than_the_previous_mileage_) + " " + activity.previousMileage);
            return;
        }

        activity.garageDatabase.openDatabase();
        activity.vehicle.setMileage(mileage);
        activity.garageDatabase.setMileageHistory(activity.vehicle, mileage);
        if (estimate.length() > 0) {
            activity.vehicle.setEstimatedAnnualMileage(estimate);
            activity.garageDatabase.setEstimatedAnnualMileage(activity.vehicle, estimate);
        }
        // The date is stored only when one is shown in the field.
        if (activity.lastServiceDateInput.getText().length() > 0) {
            activity.vehicle.setServiceDate(activity.calendar.getTimeInMillis());
            activity.garageDatabase.setServiceDate(activity.vehicle, activity.calendar.getTimeInMillis());
        }
        activity.garageDatabase.release();

        DealerApiClient apiClient = new DealerApiClient(activity);
        if (!apiClient.getCustomerId().equals("0")) {
            apiClient.sendVehicle(activity.vehicle, activity);
        }

        String from = activity.fromWhatActivity;
        if (from.equals("my_garage")) {
            // Back to the detail screen, which reloads the vehicle on this result.
            activity.setResult(Activity.RESULT_OK);
        } else if (from.equals("service_guide")) {
            Intent i = new Intent(activity, SchedulePelriTixStep1.class);
            i.putExtra("vehicleName", activity.vehicle.getName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        } else if (from.equals("mail_activity")) {
            Intent i = new Intent(activity, MailActivity.class);
            i.putExtra("typeOfMessage", "schedule_service");
            activity.startActivity(i);
        } else if (from.equals("tutorial")) {
            activity.startActivity(new Intent(activity, ActionBarTabs.class));
        } else {
            Intent i = new Intent(activity, ActionBarTabs.class);
            i.putExtra("tab", 3);
            activity.startActivity(i);
        }
        activity.finish();
    }
}
