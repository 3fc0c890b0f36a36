/*
 * Handles the service-message button by logging the press with the message's id and subject, then
 * starting MailActivity with extras that pick the schedule-service form.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.data.util.AnalyticsTracker;

/**
 * "Schedule Service" on a service message: opens the schedule-service request form.
 */
public class ServiceClickListener implements View.OnClickListener {

    public final PushMessageDetailActivity activity;
    public final PushMessage message;

    public ServiceClickListener(PushMessageDetailActivity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // The label joins id and subject as message_id=<id>/subject=<subject>, and a null subject
        // shows as the text null.
        AnalyticsTracker.trackEvent(activity.context, "Push Messages", "push_message_detail", "button_press", "schedule_service",
                "message_id=" + message.messageId + "/subject=" + message.subject);
        Intent intent = new Intent(activity.context, MailActivity.class);
        // The message object itself is not put in the intent; only these fixed extras go with it.
        intent.putExtra("typeOfMessage", "schedule_service");
        intent.putExtra("actionBarTitle", "Schedule Service");
        intent.putExtra("isMainDept", true);
        activity.startActivity(intent);
    }
}
