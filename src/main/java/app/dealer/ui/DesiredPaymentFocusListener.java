/*
 * Rewrites the loan calculator's desired-payment field when it loses focus, then rechecks the loan
 * inputs through the activity's static validateInputs.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class DesiredPaymentFocusListener implements View.OnFocusChangeListener {

    public final LoanCalculatorActivity activity;

    public DesiredPaymentFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // On losing focus, an empty field becomes 0.00, then the loan is checked (an empty text
        // doesn't parse).
        if (!hasFocus) {

            if (activity.desiredPaymentEditText.getText().toString().equals("")) {

                activity.desiredPaymentEditText.setText("0.00");

            } else {

                // Non-empty text goes through the activity's formatCurrency, and the field shows
                // what it returns.
                activity.desiredPaymentEditText.setText(activity.formatCurrency(activity.desiredPaymentEditText.getText().toString()));
            }
            // Runs after either branch, so validation always sees the rewritten text.
            LoanCalculatorActivity.validateInputs(activity);
        }
    }
}
