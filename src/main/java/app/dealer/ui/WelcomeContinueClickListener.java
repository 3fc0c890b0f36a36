/*
 * Continue-button handler on the welcome screen. When the terms checkbox is ticked it starts the
 * activity's login flow. Otherwise it shows a long toast and the screen stays as it is.
 */
package app.dealer.ui;

import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

public class WelcomeContinueClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public WelcomeContinueClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.acceptTermsCheckBox.isChecked()) {
            activity.startLogin();
            return;
        }
        Toast.makeText(activity.context, "You must accept terms and conditions to proceed.", Toast.LENGTH_LONG).show();
    }
}
