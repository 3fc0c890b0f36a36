/*
 * Handles a tap on a vehicle in the service packages vehicle list. It logs the vehicle's year,
 * make and model, plus its customer vehicle id when one is set, then opens the package list for
 * that vehicle.
 */
package servicepackages;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;

import java.util.ArrayList;

public class VehicleItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final ServicePackagesActivity activity;
    /**
     * Must hold Vehicle objects in the same order as the list rows, since position indexes it
     * directly.
     */
    public final ArrayList vehicles;

    public VehicleItemClickListener(ServicePackagesActivity activity, ArrayList vehicles) {
        this.activity = activity;
        this.vehicles = vehicles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String analyticsString = "vehicle/year=" + ((Vehicle) vehicles.get(position)).getYear()
                               + "/make=" + ((Vehicle) vehicles.get(position)).getMake()
                               + "/model=" + ((Vehicle) vehicles.get(position)).getModel();
        // A customer vehicle id of 0 is treated as unset and left out. For year 2018, make A,
        // model B and id 45, the label is vehicle/year=2018/make=A/model=B/customer_vehicle_id=45.
        if (((Vehicle) vehicles.get(position)).getCustomerVehicleId() != 0)
            analyticsString += "/customer_vehicle_id=" + ((Vehicle) vehicles.get(position)).getCustomerVehicleId();
        AnalyticsTracker.trackEvent(activity.context, "Service Packages", "service_packages_vehicle_selection", "button_press", analyticsString, "");

        Intent intent = new Intent(activity.context, ServicePackagesListActivity.class);
        // Passed under the key vehicle; request code 1 identifies the result in this activity's
        // onActivityResult.
        intent.putExtra("vehicle", (Parcelable) vehicles.get(position));
        activity.startActivityForResult(intent, 1);
    }
}
