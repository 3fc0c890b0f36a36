package app.sync.tasks;

import android.content.Context;
import android.os.AsyncTask;

import b.h.j.j;

import app.data.util.AppUtils;

import java.io.IOException;

/**
 * Downloads the apps XML and MainData.json, then always chains LocationPreferenceTask, even after
 * a failed download.
 */
public class DownloadMainDataTask extends AsyncTask<Context, String, Context> {
    public DownloadMainDataTask(MainDataUpdateRunnable runnable) {}

    @Override
    public Context doInBackground(Context... params) {
        try {
            AppUtils.downloadAppsXml(j.f(params[0]), params[0]);
            AppUtils.downloadToFile("MainData.json", j.e(params[0]), params[0]);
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
