/*
 * Opens the detail screen for a tapped row of the service package list. It logs the package's id
 * and title, then passes both the package and the list activity's vehicle to the detail activity.
 */
package servicepackages;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesDetailActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;

public class ServicePackageItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final ServicePackagesListActivity activity;

    public ServicePackageItemClickListener(ServicePackagesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.servicePackages directly, so the adapter must show the same
        // items in the same order. With id 12 and title Oil Change, the label is id=12/title=Oil
        // Change.
        AnalyticsTracker.trackEvent(activity.context, "Service Packages", "service_packages_list", "button_press", "service_package", "id=" + ((ServicePackage) activity.servicePackages.get(position)).getId() + "/title=" + ((ServicePackage) activity.servicePackages.get(position)).getTitle());
        Intent intent = new Intent(activity.context, ServicePackagesDetailActivity.class);
        // The element must be Parcelable to travel in the Intent; the keys servicePackage and
        // chosenVehicle name the extras for the receiving screen.
        intent.putExtra("servicePackage", (Parcelable) activity.servicePackages.get(position));
        intent.putExtra("chosenVehicle", activity.vehicle);
        activity.startActivityForResult(intent, 1);
    }
}
