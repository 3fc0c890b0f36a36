/*
 * Handles the schedule service button on the detail screen. With a vehicle chosen, it logs the tap
 * and starts scheduling for the current package and that vehicle's name; otherwise it shows an
 * alert that a qualifying vehicle is needed.
 */
package servicepackages;

import android.view.View;

import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesDetailActivity;

public class ScheduleServiceClickListener implements View.OnClickListener {

    public final ServicePackagesDetailActivity activity;

    public ScheduleServiceClickListener(ServicePackagesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Only this branch reads chosenVehicle, so the alert path runs without a chosen vehicle.
        if (activity.hasVehicle) {
            AnalyticsTracker.trackEvent(activity.context, "Service Packages", "service_package_detail", "button_press", "schedule_service", "id=" + activity.servicePackage.getId() + "/title=" + activity.servicePackage.getTitle());
            ActivityHelper.scheduleService(activity.context, activity.servicePackage, activity.chosenVehicle.getName());
        } else
            ActivityHelper.showAlert(activity.context, activity.getString(R.string.no_vehicle), activity.getString(R.string.need_qualifying_vehicle));
    }
}
