/*
 * Downloads the location background on a worker thread. The configured default location is used
 * only when the config says default_location and no location has been selected; otherwise the
 * current settings instance is used.
 */
package app.sync.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ServerUrls;

import app.net.AppConfig;
import app.net.util.AppSettings;

public class LocationPreferenceTask extends AsyncTask<Context, String, Context> {
    public LocationPreferenceTask(MainDataUpdateRunnable runnable) {}

    @Override
    public Context doInBackground(Context... params) {
        if (AppConfig.getLocationSetting(params[0]).equals("default_location") && !AppSettings.hasSelectedLocation(params[0])) {
            ServerUrls.downloadBackground(AppSettings.getDefaultLocation(params[0]), params[0]);
        } else {
            ServerUrls.downloadBackground(AppSettings.getInstance(params[0]), params[0]);
        }
        return null;
    }
}
