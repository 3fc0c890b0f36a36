/*
 * Dialog button handler that clicks the activity's static date-time button again and then cancels
 * the dialog it was pressed in.
 */
package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.MailActivity;

public class MailCancelListener implements DialogInterface.OnClickListener {

    public MailCancelListener(MailActivity activityInstance) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MailActivity.dateTimeButton.performClick();
        dialog.cancel();
    }
}
