/*
 * When the vehicle price field loses focus, it is normalised. Empty text becomes "0.00" and other
 * text is rewritten by formatCurrency. The calculator inputs are then revalidated. Gaining focus
 * does nothing.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

import app.util.StringUtils;

public class LoanFocusListener implements View.OnFocusChangeListener {

    public final LoanCalculatorActivity activity;

    public LoanFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if(activity.vehiclePriceEditText.getText().toString() == null ||
                    StringUtils.textEquals(activity.vehiclePriceEditText, "")) {
                activity.vehiclePriceEditText.setText("0.00");
            } else {
                String value = activity.formatCurrency(activity.vehiclePriceEditText.getText().toString());
                activity.vehiclePriceEditText.setText(value);
            }
            // Validation runs after the rewrite so that it sees the normalised value.
            LoanCalculatorActivity.validateInputs(activity);
        }
    }
}
