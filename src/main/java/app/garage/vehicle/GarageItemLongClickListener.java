/*
 * Handles a long press on a garage row, gated by a location check. With a valid location or the
 * "default_location" setting, it either starts adding a vehicle or opens the edit screen for the
 * pressed one. Otherwise it shows the location dialog.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.net.AppConfig;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

public class GarageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MyGarageFragment fragment;

    public GarageItemLongClickListener(MyGarageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A position equal to the vehicle count lies one past the last vehicle, so no vehicle is
        // read and the add flow runs through MyGarageFragment.openMyGarage.
        if (position == fragment.vehicles.size()) {
            if (fragment.accessGate.isLocationValid() || AppConfig.getLocationSetting(fragment.context).equals("default_location")) {
                MyGarageFragment.openMyGarage(fragment);
            } else {
                fragment.accessGate.showLocationDialog(false);
            }
        } else {
            if (fragment.accessGate.isLocationValid() || AppConfig.getLocationSetting(fragment.context).equals("default_location")) {
                Intent intent = new Intent(fragment.getActivity(), VehicleAddEditView.class);
                // The edit screen identifies the vehicle by its name, as the pager does.
                intent.putExtra("chosenVehicleName", ((Vehicle) fragment.vehicles.get(position)).getName());
                fragment.getActivity().startActivityForResult(intent, 0);
            } else {
                fragment.accessGate.showLocationDialog(false);
            }
        }
        // Returning true consumes the long press, so the row's click does not open the vehicle too.
        return true;
    }
}
