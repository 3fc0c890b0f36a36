package app.dealer.ui;

import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

/**
 * Logs the drop-off cancellation and starts the background cancel task.
 */
public class DropOffCancelClickListener implements View.OnClickListener {

  public final VehicleDropOffActivity activity;

  public DropOffCancelClickListener(VehicleDropOffActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    VehicleDropOffActivity captured = this.activity;
    // Logged as an action result on tap, before the task has run or succeeded.
    AnalyticsTracker.trackEvent(captured.context, "My Garage - Virtual Service Manager", "my_garage_virtual_service_manager", "action_result", "drop_off_cancelled", "");
    (new CancelDropOffTask(captured, null)).execute();
  }

}
