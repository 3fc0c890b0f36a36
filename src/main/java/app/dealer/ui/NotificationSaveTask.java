/*
 * Sends the user's changed notification choices to the dealer service, then closes the settings
 * screen. onPreExecute fades in the loading overlay. The background step compares each of the
 * three switches with the stored settings map and sends only the keys that need it. onPostExecute
 * then finishes the activity.
 */
package app.dealer.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;

import app.data.util.DealerApiClient;

public class NotificationSaveTask extends AsyncTask<Void, Void, Void> {

    public final NotificationSettingsActivity activity;

    public NotificationSaveTask(NotificationSettingsActivity activityInstance, NotificationParams params) {
        this.activity = activityInstance;
    }

    @SuppressLint("WrongThread")
    @Override
    protected Void doInBackground(Void... params) {
        Thread.currentThread().setName("NotificationSettingsActivity - postSelectionsToDevCenter (AsyncTask)");

        // An update is sent only when the switch differs from the stored value, parsed as a
        // boolean, and any stored text other than true in any case parses as false. A key with no
        // stored entry counts as on, so only an unchecked switch is sent. For example, stored
        // "true" with the switch off sends "false", and no entry with the switch on sends nothing.
        if (activity.settingsMap.containsKey("sales")) {
            if (activity.salesSwitch.isChecked() != Boolean.parseBoolean((String) activity.settingsMap.get("sales"))) {
                DealerApiClient.updateNotificationSetting(activity.context, "sales", String.valueOf(activity.salesSwitch.isChecked()));
            }
        } else {
            if (!activity.salesSwitch.isChecked()) {
                DealerApiClient.updateNotificationSetting(activity.context, "sales", "false");
            }
        }

        // Same rule as for sales, applied to the service key.
        if (activity.settingsMap.containsKey("service")) {
            if (activity.serviceSwitch.isChecked() != Boolean.parseBoolean((String) activity.settingsMap.get("service"))) {
                DealerApiClient.updateNotificationSetting(activity.context, "service", String.valueOf(activity.serviceSwitch.isChecked()));
            }
        } else {
            if (!activity.serviceSwitch.isChecked()) {
                DealerApiClient.updateNotificationSetting(activity.context, "service", "false");
            }
        }

        // Same rule again, applied to the general key.
        if (activity.settingsMap.containsKey("general")) {
            if (activity.generalSwitch.isChecked() != Boolean.parseBoolean((String) activity.settingsMap.get("general"))) {
                DealerApiClient.updateNotificationSetting(activity.context, "general", String.valueOf(activity.generalSwitch.isChecked()));
            }
        } else {
            if (!activity.generalSwitch.isChecked()) {
                DealerApiClient.updateNotificationSetting(activity.context, "general", "false");
            }
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        // The overlay is made visible before the fade starts, so the animation plays on a view
        // that is shown.
        activity.loadingLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_anim);
        activity.loadingLayout.startAnimation(animation);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        ((AppCompatActivity) activity.context).finish();
        // finish runs regardless of what the update calls returned; activity.context must be the
        // hosting AppCompatActivity for the cast above to succeed.
        super.onPostExecute(aVoid);
    }
}
