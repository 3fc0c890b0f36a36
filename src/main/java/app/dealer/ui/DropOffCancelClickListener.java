/*
 * Click handler for cancelling a vehicle drop-off. It logs a cancel result event with the
 * activity's context, then starts a background cancel task bound to that activity.
 */
package app.dealer.ui;

import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

public class DropOffCancelClickListener implements View.OnClickListener {

  public final VehicleDropOffActivity activity;

  public DropOffCancelClickListener(VehicleDropOffActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsTracker.trackEvent(this.activity.context, "My Garage - Virtual Service Manager", "my_garage_virtual_service_manager", "action_result", "drop_off_cancelled", "");
    (new CancelDropOffTask(this.activity, null)).execute();
  }

}
