/*
 * Caches the main data in the background with a status message on the splash screen, then starts
 * SplashBackgroundDownloadTask. The result is always true and is not checked.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

public class SplashMenuTask extends AsyncTask<Void, Void, Boolean> {
    public final SplashScreen splashScreen;

    public SplashMenuTask(SplashScreen splashScreen, SplashTaskArgs args) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onPreExecute() {
        this.splashScreen.progressText.setText("Configuring Menu");
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Thread.currentThread().setName("SplashScreen - DownloadMainData (AsyncTask)");
        SplashScreen.cacheMainData(this.splashScreen);
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The next splash step starts only after cacheMainData has returned.
        new SplashBackgroundDownloadTask(this.splashScreen, null).execute(new Void[0]);
        super.onPostExecute(result);
    }
}
