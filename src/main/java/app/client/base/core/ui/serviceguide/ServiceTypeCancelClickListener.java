/*
 * Handles step 2's cancel button: logs an analytics event, returns RESULT_OK with
 * cancelButtonPressed set to true, and finishes step 2.
 */
package app.client.base.core.ui.serviceguide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep2;

import app.data.util.AnalyticsTracker;

/**
 * Cancels the guide from step 2: the cancelButtonPressed result makes step 1 close too.
 */
public class ServiceTypeCancelClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep2 step;

    public ServiceTypeCancelClickListener(SchedulePelriTixStep2 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide_service_types", "button_press", "cancel", "");
        Intent result = new Intent();
        result.putExtra("cancelButtonPressed", true);
        // The result must be set before finish() for the caller to receive it; the extra travels
        // with RESULT_OK, not RESULT_CANCELED.
        this.step.setResult(Activity.RESULT_OK, result);
        this.step.finish();
    }
}
