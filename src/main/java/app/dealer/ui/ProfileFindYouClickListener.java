package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.AnalyticsTracker;

/**
 * "Let's find you": opens the log-in screen to restore a profile kept on the server.
 */
public class ProfileFindYouClickListener implements View.OnClickListener {

    public final ProfileActivity activity;

    public ProfileFindYouClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.activityContext, activity.screenName, activity.eventName, "button_press", "find_you", "");
        activity.showLoginScreen();
    }
}
