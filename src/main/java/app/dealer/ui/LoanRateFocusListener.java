/*
 * Fills the sales tax field with a default when focus leaves it empty, so later calculations never
 * see a blank field.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class LoanRateFocusListener implements View.OnFocusChangeListener {
    public final LoanCalculatorActivity activity;

    public LoanRateFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on focus loss; a field holding only spaces is not equal to the empty string
        // and is left as typed.
        if (!hasFocus && this.activity.salesTaxEditText.getText().toString().equals("")) {
            this.activity.salesTaxEditText.setText("0.0");
        }
    }
}
