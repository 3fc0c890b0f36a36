package app.core.main.shared.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

import app.net.UserPrefs;

/**
 * "Deny" on the splash permission rationale: the denial is remembered, so the splash does not ask
 * again, and loading goes on without the permission.
 */
public class PermissionDenyListener implements DialogInterface.OnClickListener {
    public final SplashScreen splashScreen;

    public PermissionDenyListener(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserPrefs.saveBoolean(this.splashScreen.context, "splashScreenLocDenial", true);
        dialog.dismiss();
        this.splashScreen.loadSplashData();
    }
}
