/*
 * Runs during the splash screen. Off the UI thread it checks connectivity and, when online, stores
 * AppUtils.checkAndStoreXmlDate's answer in the result field. Back on the UI thread it decides
 * SplashScreen.isSplashShown and saves it as isDevDateSame. It then builds the location API URL
 * from string resources and starts SplashLocationDataTask on the thread pool.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.SplashScreen;

import app.data.util.AppUtils;
import app.net.UserPrefs;
import app.net.util.AppSettings;

import java.io.File;

public class CheckDevDateTask extends AsyncTask<String, String, Boolean> {

	/**
	 * Stays true (downloads skipped) when there is no connectivity. doInBackground always returns
	 * true, so onPostExecute reads this field, not its parameter.
	 */
	public Boolean result = Boolean.TRUE;
	public final SplashScreen screen;

	public CheckDevDateTask(SplashScreen splashScreen, SplashTaskArgs taskArgs) {
		this.screen = splashScreen;
	}

	@Override
	public void onPreExecute() {
		screen.progressText.setText("Loading Location Data...");
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(String... uri) {

        Thread.currentThread().setName("SplashScreen - CheckDevCenterDate (AsyncTask)");
        // When offline the check is skipped and result keeps its default of true.
        if(SplashScreen.checkConnectivity(screen)) {
            result = AppUtils.checkAndStoreXmlDate(screen.context, true);
        }
        return true;
	}

	@Override
	public void onPostExecute(Boolean result) {

        // Starts from the date check and is then forced false by either of two conditions: the app
        // version changed, or this is not the first launch and the background file is missing. For
        // example, online with a matching date, the same version and the file present, the splash
        // is shown.
        SplashScreen.isSplashShown = this.result;
        if(!SplashScreen.isSameAppVersion) {
            SplashScreen.isSplashShown = false;
        }

        // if there is no background image file then there's no splash to display
        if(!SplashScreen.isFirstLaunch(screen)) {
            File backgroundImage = screen.context.getFileStreamPath("Background" + AppSettings.getInstance(screen.context).imageName + ".png");
            if(!backgroundImage.exists()) {
                SplashScreen.isSplashShown = false;
            }
        }

        UserPrefs.saveBoolean(screen.context, "isDevDateSame", SplashScreen.isSplashShown);


        String api_url;
        // The progress text changes to "Loading" only when the splash is not shown.
        if(!SplashScreen.isSplashShown) {
            screen.progressText.setText("Loading");
        }
        api_url = screen.getString(R.string.appcenter) + screen.getString(R.string.api_path) + "api_key=" + screen.getString(R.string.api_key) 
                + "&app_type=" + screen.getString(R.string.liteOrPro) + "&bundle_id=" + screen.getString(R.string.bundle_id) 
                + "&testing=" + screen.getString(R.string.testing) + "&version=" + screen.getString(R.string.version);


        SplashLocationDataTask locationDataTask  = new SplashLocationDataTask(screen, null);
        // Uses the thread pool instead of the default serial executor so this fetch does not queue
        // behind other AsyncTasks.
        locationDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, api_url);

        super.onPostExecute(result);

    }

}
