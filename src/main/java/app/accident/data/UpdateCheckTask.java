package app.accident.data;

import android.content.Context;
import android.os.AsyncTask;

import app.net.UserPrefs;
import app.data.util.AppUtils;

import java.util.Calendar;

/**
 * AsyncTask that checks the stored xml date and then either shows the update dialog
 * or runs VersionFetchTask
 */
public class UpdateCheckTask extends AsyncTask<String, String, Boolean> {

    public Boolean updateRequired;
    public Context context;

    /**
     * The listener is ignored. UpdateDialogs.appContext must be set before construction.
     */
    public UpdateCheckTask(NotNowClickListener listener) {
        // Register the application context
        context = UpdateDialogs.appContext;
    }

    @Override
    public Boolean doInBackground(String[] params) {
        updateRequired = AppUtils.checkAndStoreXmlDate(context, false);
        // The result is always true; the real outcome is kept in updateRequired.
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // A false check shows the restart dialog. A true check fetches the version only when
        // UpdateDialogs.updateRequired is set. The check time is saved in every case.
        if (!updateRequired) {
            UpdateDialogs.showUpdateDialog();
        }
        else if (UpdateDialogs.isUpdateRequired()) {
            new VersionFetchTask(null).execute(result);
        }

        // Save the last checked for update time
        UserPrefs.setLastCheckForUpdate(context, Calendar.getInstance().getTimeInMillis());

        super.onPostExecute(result);
    }
}
