/*
 * Dialog button handler for the mail form. It performs a click on the activity's birth date
 * button, running that button's click handler again, and then cancels the dialog.
 */
package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.MailActivity;

public class MailDialogCancelListener implements DialogInterface.OnClickListener {

  public final MailActivity activity;

  public MailDialogCancelListener(MailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.birthDateButton.performClick();
    dialog.cancel();
  }
}
