/*
 * Click handler for the right tab, the mirror of the left one. It marks this tab selected, shows
 * the service items and scroll view, hides the chat list and message entry, and logs a service
 * items press with the drop-off details.
 */
package app.dealer.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

public class VehicleDropOffRightTabListener implements View.OnClickListener {

  public final VehicleDropOffActivity activity;

  public VehicleDropOffRightTabListener(VehicleDropOffActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    VehicleDropOffActivity.highlightButtonFor(this.activity, "right");
    this.activity.btnRightText.setTypeface(null, Typeface.BOLD);
    this.activity.btnRightText.setTextColor(Color.WHITE);
    this.activity.rightButtonLayout.setBackgroundColor(Color.BLACK);
    this.activity.chatList.setVisibility(View.INVISIBLE);
    this.activity.serviceItemsLayout.setVisibility(View.VISIBLE);
    this.activity.scrollView.setVisibility(View.VISIBLE);
    // Hidden unconditionally, unlike the left tab, which checks isLoaded before showing the entry.
    this.activity.hideMessageEntry();

    AnalyticsTracker.trackEvent(this.activity.context, "My Garage - Virtual Service Manager", "my_garage_virtual_service_manager", "button_press", "service_items", this.activity.dropOffDetails);
  }
}
