/*
 * Applies a choice from the vehicle picker built by ChooseVehicleClickListener, either opening the
 * profile or selecting and loading a vehicle.
 */
package app.pelritix;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

public class VehicleSelectDialogListener implements DialogInterface.OnClickListener {
    public final SchedulePelriTixStep1 step;
    public final String[] vehicleNames;

    public VehicleSelectDialogListener(SchedulePelriTixStep1 step, String[] vehicleNames) {
        this.step = step;
        this.vehicleNames = vehicleNames;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The last index is the add-new entry. With two vehicles the array has three names: index
        // 2 opens the profile, and 0 or 1 select the vehicle at the same position in
        // step.vehicles.
        if (i == this.vehicleNames.length - 1) {
            this.step.openProfile();
        } else {
            this.step.selectedVehicle = (Vehicle) this.step.vehicles.get(i);
            this.step.loadVehicle(((Vehicle) this.step.vehicles.get(i)).getName());
        }
        dialogInterface.cancel();
    }
}
