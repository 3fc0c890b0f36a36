/*
 * Opens the service packages list for the vehicle held by the load task's detail fragment. The
 * vehicle is read at click time, so the fragment's vehicle at that moment is sent.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;

/**
 * Opens the list of service packages for the current vehicle.
 */
public class ServicePackagesClickListener implements View.OnClickListener {
    public final VehicleLoadTask loadTask;

    public ServicePackagesClickListener(VehicleLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onClick(View v) {
        Intent servicePackageIntent = new Intent(loadTask.detailView.context, ServicePackagesListActivity.class);
        servicePackageIntent.putExtra("vehicle", loadTask.detailView.vehicle);
        loadTask.detailView.startActivity(servicePackageIntent, null);
    }
}
