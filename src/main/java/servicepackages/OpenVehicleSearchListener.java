/*
 * Opens the year/make/model picker, after logging the tap, when the custom vehicle search button
 * on the service packages screen is tapped.
 */
package servicepackages;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesYMMActivity;

public class OpenVehicleSearchListener implements View.OnClickListener {

    public final ServicePackagesActivity activity;

    public OpenVehicleSearchListener(ServicePackagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent(activity.context, "Service Packages", "service_packages_vehicle_selection", "button_press", "custom_search", "");
        Intent intent = new Intent(activity.context, ServicePackagesYMMActivity.class);
        // Any result comes back through the activity's onActivityResult with request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
