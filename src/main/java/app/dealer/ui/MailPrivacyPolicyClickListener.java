/*
 * Opens the privacy policy screen from the mail form. First it logs a button-press analytics event
 * with the action view_privacy_policy, under the form's category and type, with an empty final
 * value.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.PrivacyPolicyActivity;

public class MailPrivacyPolicyClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public MailPrivacyPolicyClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Logging comes before navigation, so the event is recorded even if the user leaves the
        // new screen at once.
        AnalyticsTracker.trackEvent(activity.context,
                activity.formCategory,
                activity.formType,
                "button_press",
                "view_privacy_policy",
                "");

        final Intent newActivity;

        newActivity = new Intent(activity.context, PrivacyPolicyActivity.class);

        activity.startActivity(newActivity);
    }
}
