package app.core.dealer.pro.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.data.util.AnalyticsTracker;
import app.data.util.VinLookupDialog;

/**
 * "Create a vehicle" on the message form: starts adding a vehicle from the form. VehicleAddEditView
 * reopens the schedule-service form for the "mail_activity" source.
 */
public class CreateVehicleClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public CreateVehicleClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "create_vehicle", "");
        new VinLookupDialog(activity.context, "mail_activity");
    }
}
