package app.core.dealer.pro.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.AnalyticsTracker;

/**
 * The identity row of the message form: opens the profile, whose result comes back as request
 * 102. onResume shows the saved name afterwards.
 */
public class CreateIdentityClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public CreateIdentityClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "create_identity", "");
        activity.startActivityForResult(new Intent(activity.context, ProfileActivity.class), 102);
    }
}
