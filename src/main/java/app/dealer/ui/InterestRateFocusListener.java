/*
 * Fills the loan calculator's interest-rate field with "0.0" when it loses focus while empty;
 * unlike the payment listener, it neither formats the text nor triggers validation.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class InterestRateFocusListener implements View.OnFocusChangeListener {
    public final LoanCalculatorActivity activity;

    public InterestRateFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Empty text becomes "0.0" when focus leaves. Other text stays as typed.
        if (!hasFocus && this.activity.interestRateEditText.getText().toString().equals("")) {
            // Gaining focus leaves the field untouched.
            this.activity.interestRateEditText.setText("0.0");
        }
    }
}
