/*
 * Click handler on the mail form that shows the activity's existing service dialog, so the dialog
 * must be built before any tap.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.MailActivity;

public class ShowDialogClickListener implements View.OnClickListener {

  public final MailActivity activity;

  public ShowDialogClickListener(MailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.serviceDialog.show();
  }

}
