/*
 * Downloads the apps XML and MainData.json for a context, then chains a LocationPreferenceTask
 * with the same context. An IOException is only printed, so the follow-up task still runs after a
 * failed download. The runnable passed to the constructor is ignored.
 */
package app.sync.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ServerUrls;

import app.data.util.AppUtils;

import java.io.IOException;

public class DownloadMainDataTask extends AsyncTask<Context, String, Context> {
    public DownloadMainDataTask(MainDataUpdateRunnable runnable) {}

    @Override
    public Context doInBackground(Context... params) {
        try {
            AppUtils.downloadAppsXml(ServerUrls.getAppsXmlUrl(params[0]), params[0]);
            AppUtils.downloadToFile("MainData.json", ServerUrls.getMainDataUrl(params[0]), params[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return params[0];
    }

    @Override
    public void onPostExecute(Context result) {
        new LocationPreferenceTask(null)
                .execute(result);
    }
}
