/*
 * Loads the location configuration at the start of the splash sequence. doInBackground downloads
 * the apps XML from the URL passed as the first argument when online and not skipped, or copies
 * the bundled apps.xml asset on an offline first launch. onPostExecute then builds the shared
 * AppConfig if needed, shows its message, loads the locations into the splash screen and starts
 * SplashIconDownloadTask.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

import app.data.util.AppUtils;
import app.net.AppConfig;
import app.net.util.AppSettings;

import java.io.IOException;

public class SplashLocationDataTask extends AsyncTask<String, Void, Boolean> {
    public final SplashScreen splashScreen;
    public Context context;
    /**
     * Captured when the task is built, so a later change to isSplashShown does not affect this
     * run.
     */
    public Boolean skipDownload;

    public SplashLocationDataTask(SplashScreen splashScreen, SplashTaskArgs args) {
        this.splashScreen = splashScreen;
        this.context = this.splashScreen.context;
        this.skipDownload = Boolean.valueOf(SplashScreen.isSplashShown);
    }

    @Override
    public void onPreExecute() {
        this.splashScreen.progressText.setText("Loading Location Data...");
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(String... params) {
        Thread.currentThread().setName("SplashScreen - DownloadXML (AsyncTask)");
        if (SplashScreen.checkConnectivity(this.splashScreen)) {
            if (!this.skipDownload.booleanValue()) {
                // When this branch runs, params[0] must be present; executing with no arguments
                // throws ArrayIndexOutOfBoundsException here.
                AppUtils.downloadAppsXml(params[0], this.context);
            }
        } else if (SplashScreen.isFirstLaunch(this.splashScreen)) {
            try {
                AppUtils.copyStreamToFile(this.splashScreen.context, this.splashScreen.getAssets().open("apps.xml"), "apps.xml");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        Context context = this.splashScreen.context;
        // Load the shared config on first use
        if (AppConfig.instance == null) {
            AppConfig.instance = AppConfig.create(context);
        }
        String message = AppConfig.instance.messageText;
        // A null message is treated as empty, and only messages longer than one character are
        // shown, so a single character never produces a toast.
        if (message == null) {
            message = "";
        }
        if (message.length() > 1) {
            android.widget.Toast.makeText(this.splashScreen.context, message, android.widget.Toast.LENGTH_LONG).show();
        }
        // Runs only after doInBackground has returned, so the download or copy step is finished by
        // now.
        this.splashScreen.locations = AppConfig.loadLocations(this.splashScreen.context);
        new SplashIconDownloadTask(this.splashScreen, null).execute(new Void[0]);
        super.onPostExecute(result);
    }
}
