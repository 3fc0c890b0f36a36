/*
 * Dialog button handler that sets the profile activity's result code to 4 before calling
 * exitWithoutSaving, so the code is already in place when the activity exits.
 */
package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileExitListener implements DialogInterface.OnClickListener {

    public final ProfileActivity activity;

    public ProfileExitListener(ProfileActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(4);
        ProfileActivity.exitWithoutSaving(this.activity);
    }
}
