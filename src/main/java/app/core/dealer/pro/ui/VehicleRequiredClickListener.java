package app.core.dealer.pro.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.data.util.AnalyticsTracker;
import app.data.util.VinLookupDialog;

/**
 * OK on the "please create a vehicle" alert of the schedule-service form: closes the alert and
 * starts adding a vehicle, which comes back to the form once it is saved.
 */
public class VehicleRequiredClickListener implements DialogInterface.OnClickListener {

    public final MailActivity activity;

    public VehicleRequiredClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "create_vehicle", "");
        new VinLookupDialog(activity.context, "mail_activity");
    }
}
