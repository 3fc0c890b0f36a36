/*
 * Handles a tap on a garage list row: it logs an analytics event whose label describes the tapped
 * vehicle, then opens the vehicle pager for that vehicle. It reads the vehicle list owned by
 * MyGarageFragment, so the tapped position must index into that list.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.util.AnalyticsTracker;
import app.util.StringUtils;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;

public class GarageItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Shared with the fragment; vehicles and context are read from it at tap time, so the list is
     * the one last loaded by onResume.
     */
    public final MyGarageFragment fragment;
    
    public GarageItemClickListener(MyGarageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Builds the analytics label; for example, year 2018, make Ford and model Focus give
        // "customer_vehicle/year=2018/make=Ford/model=Focus".
        StringBuilder vehiclePath = StringUtils.newBuilder("customer_vehicle/year=");
        vehiclePath.append(((Vehicle) fragment.vehicles.get(position)).getYear());
        vehiclePath.append("/make=").append(((Vehicle) fragment.vehicles.get(position)).getMake());
        vehiclePath.append("/model=").append(((Vehicle) fragment.vehicles.get(position)).getModel());
        String path = vehiclePath.toString();
        // A zero customer vehicle id leaves the label as built; otherwise the label is replaced by
        // what StringUtils.appendVehicleId returns for the path plus "/customer_vehicle_id=".
        if (((Vehicle) fragment.vehicles.get(position)).getCustomerVehicleId() != 0) {
            StringBuilder builder = StringUtils.newBuilder(path, "/customer_vehicle_id=");
            path = StringUtils.appendVehicleId((Vehicle) fragment.vehicles.get(position), builder);
        }
        AnalyticsTracker.trackEvent(fragment.context, "My Garage", "my_garage_list", "button_press", path, "");
        Intent intent = new Intent(fragment.getActivity(), MyGaragePager.class);
        // The pager is given the vehicle count and the chosen vehicle's name, not its position.
        intent.putExtra("numOfVehicles", fragment.vehicles.size());
        intent.putExtra("chosenVehicleName", ((Vehicle) fragment.vehicles.get(position)).getName());
        fragment.getActivity().startActivityForResult(intent, 0);
    }
}
