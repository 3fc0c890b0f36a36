/*
 * Reads the acceptance checkbox of the WelcomeActivity it was built with at click time, so ticking
 * the box later takes effect without a new listener. The toast text is the same one the continue
 * button shows.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

/**
 * Opens the profile screen only after the terms checkbox is ticked. Otherwise it shows a long
 * toast.
 */
public class WelcomeTermsClickListener implements View.OnClickListener {

    public final WelcomeActivity welcomeActivity;

    public WelcomeTermsClickListener(WelcomeActivity activity) {
        this.welcomeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (welcomeActivity.acceptTermsCheckBox.isChecked()) {
            Intent intent = new Intent(welcomeActivity.context, ProfileActivity.class);
            intent.putExtra("HIDE_NAVIGATION_BAR", true);
            // Request code 1 is the one the welcome activity receives back when the profile screen
            // returns; the privacy policy screen uses 2.
            welcomeActivity.startActivityForResult(intent, 1);
            return;
        }
        Toast.makeText(welcomeActivity.context, "You must accept terms and conditions to proceed.", Toast.LENGTH_LONG).show();
    }
}
