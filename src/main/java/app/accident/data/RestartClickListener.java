package app.accident.data;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

/**
 * "Restart" in the update dialog: starts the app again from the splash screen, which downloads the
 * updated data.
 */
public class RestartClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(UpdateDialogs.appContext, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        UpdateDialogs.appContext.startActivity(intent);
    }
}
