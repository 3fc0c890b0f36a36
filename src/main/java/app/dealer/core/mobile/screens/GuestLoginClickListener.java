package app.dealer.core.mobile.screens;

import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

import app.data.model.AuthToken;

/**
 * "Continue as guest": once the terms are accepted, a guest session is stored and the welcome
 * flow ends. Otherwise it shows a long toast, as the other welcome buttons do.
 */
public class GuestLoginClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public GuestLoginClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.acceptTermsCheckBox.isChecked()) {
            AuthToken guestToken = new AuthToken();
            guestToken.guest = true;
            WelcomeActivity.getSessionManager(activity).saveSetting(guestToken, activity.context);
            activity.finishWelcome(null);
            return;
        }
        Toast.makeText(activity.context, "You must accept terms and conditions to proceed.", Toast.LENGTH_LONG).show();
    }
}
