package app.dealer.ui;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

/**
 * "Retry" on the splash permission rationale: asks for the permission again with the same request
 * code. The splash tasks also take it as an unused second constructor argument (passed null).
 */
public class SplashTaskArgs implements DialogInterface.OnClickListener {
    public final SplashScreen splashScreen;
    public final String permission;
    public final int requestCode;

    public SplashTaskArgs(SplashScreen splashScreen, String permission, int requestCode) {
        this.splashScreen = splashScreen;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this.splashScreen, new String[]{this.permission}, this.requestCode);
    }
}
