/*
 * Logs the select-location press under the summary's own title and screen name, then starts the
 * preferred location selector from the summary activity.
 */
package app.client.core.feature.screens.serviceguide;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.AnalyticsTracker;

/** Opens the location selector from the summary; the summary shows the new location on resume. */
public class LocationClickListener implements View.OnClickListener {

    public final SchedulePelriTixSummary summary;

    public LocationClickListener(SchedulePelriTixSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "select_location", "");
        // Started with startActivity rather than for a result, so nothing comes back to the
        // summary through onActivityResult.
        this.summary.startActivity(new Intent(this.summary, PreferredLocationSelectorActivity.class));
    }
}
