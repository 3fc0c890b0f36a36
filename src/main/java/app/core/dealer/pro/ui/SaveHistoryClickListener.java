package app.core.dealer.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;

import app.data.util.AnalyticsTracker;

/**
 * "No, save only as history" on the schedule-service question: nothing is sent; the request is
 * stored as a pending row of the chosen vehicle's service history, which ServiceHistoryActivity
 * adds and shows, and the form closes.
 */
public class SaveHistoryClickListener implements DialogInterface.OnClickListener {

    public final MailActivity activity;

    public SaveHistoryClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "save_as_history", "");
        // The spinner's positions are the indexes of vehicles (see loadVehicles).
        Vehicle vehicle = (Vehicle) activity.vehicles.get(activity.vehicleSpinner.getSelectedItemPosition());
        Intent intent = new Intent(activity.context, ServiceHistoryActivity.class);
        intent.putExtra("fromMailActivity", true);
        intent.putExtra("customerVehicleId", vehicle.getCustomerVehicleId());
        intent.putExtra("vehicleName", vehicle.getName());
        intent.putExtra("service_type", activity.serviceEdit.getText().toString());
        intent.putExtra("requested_datetime", MailActivity.dateTimeButton.getText().toString());
        intent.putExtra("comments", activity.commentsEdit.getText().toString());
        activity.startActivity(intent);
        activity.finish();
    }
}
