/*
 * Builds and shows the vehicle picker for the first scheduling step. It has one entry per vehicle,
 * in the order of the step's list, then an add-new-vehicle entry, and taps are handled by
 * VehicleSelectDialogListener.
 */
package app.pelritix;

import android.app.AlertDialog;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.data.util.AnalyticsTracker;

public class ChooseVehicleClickListener implements View.OnClickListener {
    public final SchedulePelriTixStep1 step;

    public ChooseVehicleClickListener(SchedulePelriTixStep1 schedulePelriTixStep1) {
        this.step = schedulePelriTixStep1;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide", "button_press", "choose_vehicle", "");
        int size = this.step.vehicles.size();
        // One extra slot holds the add-new entry. With three vehicles the array has four names and
        // index 3 is that entry; with no vehicles it holds only that entry.
        String[] vehicleNames = new String[(size + 1)];
        for (int i = 0; size > i; i++) {
            vehicleNames[i] = ((Vehicle) this.step.vehicles.get(i)).getName();
        }
        vehicleNames[size] = this.step.getString(R.string.add_new_vehicle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.step);
        // The listener gets the same array so it can tell the last index apart from a vehicle
        // index.
        builder.setItems(vehicleNames, new VehicleSelectDialogListener(this.step, vehicleNames));
        builder.create().show();
    }
}
