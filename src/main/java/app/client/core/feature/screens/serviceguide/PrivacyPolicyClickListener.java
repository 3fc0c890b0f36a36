/*
 * Logs a privacy-policy button press to analytics, then opens the privacy policy screen, using the
 * summary both for the event's screen details and as the context that starts the activity.
 */
package app.client.core.feature.screens.serviceguide;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.PrivacyPolicyActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.AnalyticsTracker;

/** Opens the privacy policy from the summary's link. */
public class PrivacyPolicyClickListener implements View.OnClickListener {

    public final SchedulePelriTixSummary summary;

    public PrivacyPolicyClickListener(SchedulePelriTixSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View view) {
        // The event is logged before navigation, so it is recorded even if starting the activity
        // fails.
        AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "view_privacy_policy", "");
        // The summary is passed as the Intent's Context, so it must be a Context subclass.
        this.summary.startActivity(new Intent(this.summary, PrivacyPolicyActivity.class));
    }
}
