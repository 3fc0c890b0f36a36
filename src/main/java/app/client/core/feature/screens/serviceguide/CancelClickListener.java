/*
 * Handles the Cancel button of step three of the schedule guide: it logs the press, then ends the
 * step with an OK result that carries a cancel flag.
 */
package app.client.core.feature.screens.serviceguide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;

import app.data.util.AnalyticsTracker;

/**
 * Cancels the guide from step 3: the cancelButtonPressed result closes the earlier steps too.
 */
public class CancelClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep3 step;

    public CancelClickListener(SchedulePelriTixStep3 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.step, "My Garage - Schedule Service Guide", "schedule_service_guide_date_time", "button_press", "cancel", "");
        Intent result = new Intent();
        result.putExtra("cancelButtonPressed", true);
        // The result is set before finish, because the caller receives it only when this activity
        // ends.
        this.step.setResult(Activity.RESULT_OK, result);
        this.step.finish();
    }
}
