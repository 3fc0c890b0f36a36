/*
 * Click handler on the mail form. It logs a service_advisor button press under the form's
 * analytics category and type, then opens SchedulePelriTixServiceAdvisor from the MailActivity.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixServiceAdvisor;

import app.data.util.AnalyticsTracker;

public class ServiceAdvisorClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public ServiceAdvisorClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "service_advisor", "");
        Intent i = new Intent(activity, SchedulePelriTixServiceAdvisor.class);
        activity.startActivity(i);

    }

}
