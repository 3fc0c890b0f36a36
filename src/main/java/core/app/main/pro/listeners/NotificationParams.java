package core.app.main.pro.listeners;

import android.widget.CompoundButton;

import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;

import app.data.util.AnalyticsTracker;

/**
 * Shared by the three notification switches; the switch's tag ("0" sales, "1" service, "2"
 * general) names the setting. A change is reported as an analytics event; the values are sent
 * when the user saves.
 */
public class NotificationParams implements CompoundButton.OnCheckedChangeListener {
    public static final String[] SETTING_TYPES = {"sales", "service", "general"};

    public final NotificationSettingsActivity activity;

    public NotificationParams(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String settingType = SETTING_TYPES[Integer.parseInt((String) buttonView.getTag())];
        AnalyticsTracker.trackEvent(activity.context, "Notification Settings", "notification_settings", "switch_toggle", settingType + "=" + isChecked, "");
    }
}
