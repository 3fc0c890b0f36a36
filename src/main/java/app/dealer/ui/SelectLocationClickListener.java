/*
 * Click handler on the mail form. It logs a select-location button press under the form's own
 * analytics category and type, then opens PreferredLocationSelectorActivity.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;

public class SelectLocationClickListener implements View.OnClickListener {

  public final MailActivity activity;

  public SelectLocationClickListener(MailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsTracker.trackEvent(
        this.activity.context,
        this.activity.formCategory,
        this.activity.formType,
        "button_press",
        "select_location",
        ""
    );

    Intent intent = new Intent(this.activity.context, PreferredLocationSelectorActivity.class);
    // Started without asking for a result; after a pick, the selector is finished by
    // LocationUpdateTask.
    this.activity.context.startActivity(intent);
  }

}
