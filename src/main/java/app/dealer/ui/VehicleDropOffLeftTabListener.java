/*
 * Click handler for the left tab of the drop-off screen. It shows the message chat list, hides the
 * service items and scroll view, and logs the switch.
 */
package app.dealer.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

public class VehicleDropOffLeftTabListener implements View.OnClickListener {

  public final VehicleDropOffActivity activity;

  public VehicleDropOffLeftTabListener(VehicleDropOffActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // highlightButtonFor runs first; the bold white text on black that follows marks this tab as
    // selected.
    VehicleDropOffActivity.highlightButtonFor(this.activity, "left");
    this.activity.btnLeftText.setTypeface(null, Typeface.BOLD);
    this.activity.btnLeftText.setTextColor(Color.WHITE);
    this.activity.leftButtonLayout.setBackgroundColor(Color.BLACK);
    this.activity.chatList.setVisibility(View.VISIBLE);
    this.activity.serviceItemsLayout.setVisibility(View.INVISIBLE);
    this.activity.scrollView.setVisibility(View.INVISIBLE);
    // The message entry appears only once the activity has loaded, while the right tab always
    // hides it.
    if (this.activity.isLoaded) {
      this.activity.showMessageEntry();
    }

    // Logs the tab press with the drop-off details as the last value.
    AnalyticsTracker.trackEvent(this.activity.context, "My Garage - Virtual Service Manager", "my_garage_virtual_service_manager", "button_press", "message_center", this.activity.dropOffDetails);
  }
}
