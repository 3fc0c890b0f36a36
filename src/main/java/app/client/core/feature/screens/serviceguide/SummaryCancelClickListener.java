/*
 * Handles Cancel on the schedule summary: it logs the press under the summary's title and screen
 * name, then finishes with an OK result flagged as cancelled.
 */
package app.client.core.feature.screens.serviceguide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.AnalyticsTracker;

/**
 * Cancels the guide from the summary: the cancelButtonPressed result closes the earlier steps too.
 */
public class SummaryCancelClickListener implements View.OnClickListener {

    public final SchedulePelriTixSummary summary;

    public SummaryCancelClickListener(SchedulePelriTixSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "cancel", "");
        Intent result = new Intent();
        result.putExtra("cancelButtonPressed", true);
        // Set before finish, since the result is delivered only when the activity ends. The cancel
        // is carried by RESULT_OK plus the flag, not by RESULT_CANCELED.
        this.summary.setResult(Activity.RESULT_OK, result);
        this.summary.finish();
    }
}
