package core.app.main.pro.listeners;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;

import app.data.util.DealerApiClient;

import java.util.HashMap;

/**
 * Loads the device's notification settings from the server, keeps them as the activity's saved
 * settings (the values the save task compares against) and sets the switches from them.
 */
public class NotificationLoadTask extends AsyncTask<Void, Void, HashMap> {
    public final NotificationSettingsActivity activity;

    public NotificationLoadTask(NotificationSettingsActivity activity, NotificationParams params) {
        this.activity = activity;
    }

    @Override
    public HashMap doInBackground(Void... params) {
        Thread.currentThread().setName("NotificationSettingsActivity - getSettingsFromDevCenter (AsyncTask)");
        // Set here, not in onPostExecute: a save queued behind this load reads it on the worker
        activity.settingsMap = DealerApiClient.fetchNotificationSettings(activity.context);
        return activity.settingsMap;
    }

    @Override
    public void onPostExecute(HashMap settings) {
        NotificationSettingsActivity.applySettings(activity, settings);
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
