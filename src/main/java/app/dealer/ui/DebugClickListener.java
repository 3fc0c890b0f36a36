/*
 * Click handler that opens the debug screen through the settings fragment it holds, which starts
 * the activity.
 */
package app.dealer.ui;

import android.view.View;

public class DebugClickListener implements View.OnClickListener {

  public final SettingsFragment fragment;

  public DebugClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    SettingsFragment.openDebugScreen(this.fragment);
  }
}
