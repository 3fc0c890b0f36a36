/*
 * Opens the mileage screen for the vehicle selected on the first scheduling step. It logs an
 * analytics press, marks the source as service_guide and waits for a result with request code 0.
 */
package app.pelritix;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.data.util.AnalyticsTracker;

public class UpdateOdometerClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep1 step;

    public UpdateOdometerClickListener(SchedulePelriTixStep1 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide", "button_press", "update_odometer", "");
        Intent intent = new Intent(this.step, VehicleMileageActivity.class);
        intent.putExtra("fromWhatActivity", "service_guide");
        // selectedVehicle must already be set, since its name is read here.
        intent.putExtra("vehicleName", this.step.selectedVehicle.getName());
        intent.putExtra("chosenVehicle", this.step.selectedVehicle);
        this.step.startActivityForResult(intent, 0);
    }
}
