/*
 * One splash screen step. It shows a downloading-backgrounds message and downloads the background
 * image unless the splash was already shown. It then starts the profile migration task when
 * migration is needed, or otherwise opens the next screen.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import app.data.util.VehicleMigrator;
import app.net.AppConfig;
import app.net.ServerUrls;
import app.net.util.AppSettings;
import com.valvivex.dealerapp.pro.ui.SplashScreen;

public class SplashBackgroundDownloadTask extends AsyncTask {

    public final SplashScreen screen;

    public SplashBackgroundDownloadTask(SplashScreen screen, SplashTaskArgs args) {
        this.screen = screen;
    }

    @Override
    public void onPreExecute() {
        screen.progressText.setText("Downloading Backgrounds...");
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Thread.currentThread().setName("SplashScreen - DownloadBackGroundImages (AsyncTask)");

        if (!SplashScreen.isSplashShown) {

            // The default location is used only when the location setting is default_location and
            // the user has not selected a location. Every other case uses the current settings
            // instance.
            if (AppConfig.getLocationSetting(screen.context).equals("default_location") && !AppSettings.hasSelectedLocation(screen.context)) {

                ServerUrls.downloadBackground(AppSettings.getDefaultLocation(screen.context), screen.context);
            } else {

                ServerUrls.downloadBackground(AppSettings.getInstance(screen.context), screen.context);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {

        screen.dataHelper = new VehicleMigrator(screen.context);
        // Migration runs only when the migrator asks for it and the setting code is not 9999; any
        // other case goes straight to the next screen.
        if (screen.dataHelper.shouldMigrate(screen.context)
                && AppSettings.getSettingCode(screen.context) != 9999) {

            new SplashMigrateProfileTask(screen, null).execute();

        } else {

            screen.openNextScreen();
        }

        super.onPostExecute(result);
    }
}
