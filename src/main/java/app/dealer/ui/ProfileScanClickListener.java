/*
 * Logs a "rewards_barcode_scanner" button press for the profile screen, then opens CameraActivity
 * and waits for its result.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileScanClickListener implements View.OnClickListener {
	public final ProfileActivity activity;
	
	public ProfileScanClickListener (ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick (View view) {
		AnalyticsTracker.trackEvent(this.activity.activityContext, this.activity.screenName,this.activity.eventName,"button_press","rewards_barcode_scanner", "");
	    
		final Intent scanIntent = new Intent(this.activity.activityContext,CameraActivity.class);
		// The launch is tagged "from_identity" under "fromWhatActivity", and request code 1 lets
		// ProfileActivity match the returned result.
		scanIntent.putExtra("fromWhatActivity","from_identity");
		this.activity.startActivityForResult(scanIntent, 1);
	}
}
