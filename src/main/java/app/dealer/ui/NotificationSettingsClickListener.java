/*
 * Click handler on the settings screen. It logs a notification settings button press, then starts
 * NotificationSettingsActivity from the fragment's host activity.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;

public class NotificationSettingsClickListener implements View.OnClickListener {

  public final SettingsFragment fragment;

  public NotificationSettingsClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The listener is attached only in SettingsFragment.onActivityCreated, after fragment.context
    // has been set.
    AnalyticsTracker.trackEvent(fragment.context, "Settings", "settings", "button_press", "notification_settings", "");
    Intent intent = new Intent(fragment.getActivity(), NotificationSettingsActivity.class);
    fragment.startActivity(intent, null);
  }
}
