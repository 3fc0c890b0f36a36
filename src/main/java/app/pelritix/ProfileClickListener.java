package app.pelritix;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.data.util.AnalyticsTracker;

public class ProfileClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep1 step;

    public ProfileClickListener(SchedulePelriTixStep1 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        // Selects create_profile or edit_profile by the same default the Next click stores. A null
        // firstName throws NullPointerException here.
        if (this.step.firstName.equals("noProfileAvailable")) {
            AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide", "button_press", "create_profile", "");
        } else {
            AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide", "button_press", "edit_profile", "");
        }

        Intent intent = new Intent(this.step, ProfileActivity.class);
        this.step.startActivity(intent);
    }
}
