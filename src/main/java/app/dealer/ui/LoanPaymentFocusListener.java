/*
 * Normalizes the loan calculator's down payment field when it loses focus. An empty field becomes
 * 0.00, and any other text is rewritten through the activity's currency formatter.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class LoanPaymentFocusListener implements View.OnFocusChangeListener {

    public final LoanCalculatorActivity activity;

    public LoanPaymentFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (!hasFocus) {

            // Only exactly empty text gets the default; whitespace is passed to the formatter.
            if (activity.downPaymentEditText.getText().toString().equals("")) {

                activity.downPaymentEditText.setText("0.00");

            } else {

                activity.downPaymentEditText.setText(activity.formatCurrency(activity.downPaymentEditText.getText().toString()));
            }
        }
    }
}
