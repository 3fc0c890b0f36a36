/*
 * Handles the cancel button on the first scheduling step by logging an analytics button press and
 * then leaving through the step's normal back navigation.
 */
package app.pelritix;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.data.util.AnalyticsTracker;

public class CancelClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep1 step;

    public CancelClickListener(SchedulePelriTixStep1 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide", "button_press", "cancel", "");
        // Calling onBackPressed makes cancel behave the same as the back key.
        this.step.onBackPressed();
    }
}
