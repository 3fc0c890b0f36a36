package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.AnalyticsTracker;

/**
 * The profile's Next button: saves like the Save menu item. During the first-run tutorial the
 * screen stays open until ProfileSaveTask closes it.
 */
public class ProfileNextClickListener implements View.OnClickListener {

    public final ProfileActivity activity;

    public ProfileNextClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.activityContext, activity.screenName, activity.eventName, "button_press", "next", "");
        if (activity.validateAndSave()) {
            if (!activity.showTutorial | activity.hideNavigationBar) {
                activity.finish();
            }
        }
    }
}
