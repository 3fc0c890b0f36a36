/*
 * Logs a load_from_facebook button press under the activity's screen and event names. It then
 * clicks the activity's Facebook login button in code, so this view starts the same login as that
 * button.
 */
package app.dealer.ui;

import android.view.View;

import app.data.util.AnalyticsTracker;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileFacebookClickListener implements View.OnClickListener {

    public final ProfileActivity activity;

    public ProfileFacebookClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.activityContext, activity.screenName, activity.eventName, "button_press", "load_from_facebook", "");
        activity.facebookLoginButton.performClick();
    }
}
