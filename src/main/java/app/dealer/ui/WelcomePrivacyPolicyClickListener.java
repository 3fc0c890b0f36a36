/*
 * Opens PrivacyPolicyActivity with displayAcceptDeclineButtons set to true. Request code 2 lets
 * the welcome activity tell this result apart from request code 1, which the terms listener uses
 * for the profile screen.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.PrivacyPolicyActivity;
import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

public class WelcomePrivacyPolicyClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public WelcomePrivacyPolicyClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, PrivacyPolicyActivity.class);
        intent.putExtra("displayAcceptDeclineButtons", true);
        activity.startActivityForResult(intent, 2);
    }
}
