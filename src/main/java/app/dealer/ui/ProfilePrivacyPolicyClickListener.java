/*
 * Logs a "view_privacy_policy" button press under the profile activity's screen and event names,
 * then opens PrivacyPolicyActivity from that activity.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.PrivacyPolicyActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfilePrivacyPolicyClickListener implements View.OnClickListener {
	public final ProfileActivity activity;

	public ProfilePrivacyPolicyClickListener (ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AnalyticsTracker.trackEvent(this.activity.activityContext, this.activity.screenName,this.activity.eventName,"button_press","view_privacy_policy", "");

		final Intent intent = new Intent(this.activity.activityContext,PrivacyPolicyActivity.class);
		this.activity.startActivity(intent);
	}
}
