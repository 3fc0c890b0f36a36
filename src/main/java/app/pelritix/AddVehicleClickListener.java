/*
 * Handles the add-vehicle button on the first scheduling step. It logs an analytics button press,
 * then calls the step's openProfile, the same call the vehicle picker's last entry makes.
 */
package app.pelritix;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.data.util.AnalyticsTracker;

public class AddVehicleClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep1 step;

    public AddVehicleClickListener(SchedulePelriTixStep1 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {

        AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide", "button_press", "add_vehicle", "");
        // Adding a vehicle goes through the profile screen rather than through a separate vehicle
        // form.
        this.step.openProfile();
    }
}
