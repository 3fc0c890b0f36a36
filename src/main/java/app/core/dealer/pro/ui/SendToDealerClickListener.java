package app.core.dealer.pro.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.MailActivity;

/**
 * "Yes, send to dealer" on the schedule-service question: sends the form.
 */
public class SendToDealerClickListener implements DialogInterface.OnClickListener {

    public final MailActivity activity;

    public SendToDealerClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitForm();
    }
}
