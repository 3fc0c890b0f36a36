/*
 * Checks the stored XML date in the background, then picks the next task on the main thread. A
 * false check starts a full DownloadMainDataTask, while a true one starts a RemoteVersionCheckTask
 * that compares the remote JSON first. Either way, the current time is saved as the last update
 * check.
 */
package app.sync.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.data.util.AppUtils;
import app.net.UserPrefs;

import java.util.Calendar;

public class MainDataCheckTask extends AsyncTask<String, String, Boolean> {
    public Boolean updateAvailable;
    public Context context;

    public MainDataCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public Boolean doInBackground(String... params) {
        updateAvailable = AppUtils.checkAndStoreXmlDate(context, false);
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (!updateAvailable) {
            new DownloadMainDataTask(null)
                    .execute(context);
        } else {
            new RemoteVersionCheckTask(context)
                    .execute(result);
        }

        UserPrefs.setLastCheckForUpdate(context, Calendar.getInstance().getTimeInMillis());
        super.onPostExecute(result);
    }
}
