/*
 * Click handler that forwards a tap to the update check of the settings fragment it was built
 * with.
 */
package app.dealer.ui;

import android.view.View;

public class CheckUpdateClickListener implements View.OnClickListener {

  public final SettingsFragment fragment;

  public CheckUpdateClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    SettingsFragment.checkForUpdates(this.fragment);
  }
}
