/*
 * Toggles the extra loan, trade-in and employment fields on the MailActivity form. Here
 * fieldsHidden false means the extra fields are collapsed. A click in that state shows them all,
 * relabels the button to "show less" and sets the flag true. When the flag is true, a click
 * delegates hiding to hideMoreFields and resets the label and flag. Each direction logs its own
 * analytics event first.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.data.util.AnalyticsTracker;

public class ShowMoreFieldsClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public ShowMoreFieldsClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This branch makes every extra layout visible. The other branch does no hiding itself and
        // relies on hideMoreFields for it.
        if(!activity.fieldsHidden) {
            AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "show_more_fields", "");
            activity.resMonthlyPaymentLayout.setVisibility(View.VISIBLE);
            activity.loanTermLayout.setVisibility(View.VISIBLE);
            activity.desiredPaymentLayout.setVisibility(View.VISIBLE);
            activity.tradeInStatusLayout.setVisibility(View.VISIBLE);
            activity.tradeInAmountLayout.setVisibility(View.VISIBLE);
            activity.employerLayout.setVisibility(View.VISIBLE);
            activity.occupationLayout.setVisibility(View.VISIBLE);
            activity.monthlySalaryLayout.setVisibility(View.VISIBLE);
            activity.timeOnJobLayout.setVisibility(View.VISIBLE);
            activity.businessPhoneLayout.setVisibility(View.VISIBLE);
            activity.businessAddressLayout.setVisibility(View.VISIBLE);
            activity.otherIncomeSourceLayout.setVisibility(View.VISIBLE);
            activity.otherIncomeAmtLayout.setVisibility(View.VISIBLE);
            activity.employerInfoLayout.setVisibility(View.VISIBLE);
            activity.moreFieldsText.setText(R.string.show_less_fields);
            // The flag is set only after the views and label change, so the next click takes the
            // opposite branch.
            activity.fieldsHidden = true;
        } else {
            AnalyticsTracker.trackEvent(activity.context, activity.formCategory, activity.formType, "button_press", "show_less_fields", "");
            activity.hideMoreFields();
            activity.moreFieldsText.setText(R.string.show_more_fields);
            activity.fieldsHidden = false;
        }
    }
}
