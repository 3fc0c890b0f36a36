/*
 * Handles OK on the dialog shown after a service request is sent. It builds a readable requested
 * date-time from the summary screen and opens service history with it, along with the joined
 * service items, the vehicle id and the notes.
 */
package app.pelritix;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.util.StringUtils;

public class ServiceHistoryClickListener implements DialogInterface.OnClickListener {
    public final SendServiceRequestTask parent;

    public ServiceHistoryClickListener(SendServiceRequestTask task) {
        this.parent = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String requestedDateTime;
        SchedulePelriTixSummary summary = this.parent.summary;
        // A null type takes the dated branch. The time is used when it is set, otherwise the time
        // period, so a date with an empty time and the period "Morning" gives "date - Morning".
        if (summary.dateTimeType == null || !summary.dateTimeType.equalsIgnoreCase("next_best")) {
            String timeValue = (summary.time == null || summary.time.equalsIgnoreCase("")) ? summary.timePeriod : summary.time;
            requestedDateTime = StringUtils.concat(new StringBuilder(), summary.date, " - ", timeValue);
        } else {
            // Only the next_best type, case ignored, gets this fixed label.
            requestedDateTime = "Next Best Date/Time";
        }
        Intent intent = new Intent(summary, ServiceHistoryActivity.class);
        // CLEAR_TOP removes activities above an existing service history screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromMailActivity", true);
        intent.putExtra("service_type", summary.joinServiceItems());
        intent.putExtra("requested_datetime", requestedDateTime);
        intent.putExtra("customerVehicleId", summary.vehicle.getCustomerVehicleId());
        intent.putExtra("comments", SchedulePelriTixSummary.notes);
        summary.startActivity(intent);
    }
}
