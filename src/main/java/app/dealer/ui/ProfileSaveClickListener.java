/*
 * Handles the save button of the profile dialog: records the press, then saves and closes the
 * profile screen with result code 3.
 */
package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.AnalyticsTracker;

public class ProfileSaveClickListener implements DialogInterface.OnClickListener {
    public final ProfileActivity activity;

    public ProfileSaveClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.trackEvent(this.activity.activityContext, this.activity.screenName, this.activity.eventName, "button_press", "save", "");
        // validateAndSave runs first on every press; the screen closes only when it returns true
        // and no tutorial is being shown, otherwise it stays open.
        if (this.activity.validateAndSave() && !this.activity.showTutorial) {
            this.activity.setResult(3);
            this.activity.finish();
        }
    }
}
