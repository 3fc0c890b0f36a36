/*
 * Opens one service history entry when its row layout is tapped. The row layout's view id is used
 * as the index into the activity's serviceHistories list, so rows must be given ids equal to their
 * positions. Entries without a drop-off open the detail screen; entries with one open the drop-off
 * screen in history mode.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.valvivex.dealerapp.pro.logic.models.ServiceHistory;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryDetailActivity;

public class ServiceHistoryClickListener implements View.OnClickListener {
    public final ServiceHistoryActivity activity;
    public final LinearLayout layout;

    public ServiceHistoryClickListener(ServiceHistoryActivity serviceHistoryActivity, LinearLayout linearLayout) {
        this.activity = serviceHistoryActivity;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(View view) {
        String dropOffId = String.valueOf(((ServiceHistory) this.activity.serviceHistories.get(this.layout.getId())).getDropOffId());
        Log.d("TEST", "Drop off ID: " + dropOffId);
        // The id is compared as text, so a drop-off id of 0 means no drop-off, and the entry
        // itself is shown. The entry is also stored in the static selectedServiceHistory.
        if (dropOffId.equalsIgnoreCase("0")) {
            ServiceHistoryActivity.selectedServiceHistory = (ServiceHistory) this.activity.serviceHistories.get(this.layout.getId());
            Intent intent = new Intent(this.activity.activityContext, ServiceHistoryDetailActivity.class);
            intent.putExtra("serviceHistory", ServiceHistoryActivity.selectedServiceHistory);
            this.activity.startActivity(intent);
            return;
        }
        // Any other id opens that drop-off record, with isHistory set and the activity's vehicle
        // name passed along.
        Intent intent2 = new Intent(this.activity.activityContext, VehicleDropOffActivity.class);
        intent2.putExtra("vehicleDropOffId", dropOffId);
        intent2.putExtra("vehicleName", this.activity.vehicleName);
        intent2.putExtra("isHistory", true);
        this.activity.startActivity(intent2);
    }
}
