package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class LoanAmountFocusListener implements View.OnFocusChangeListener {

    public final LoanCalculatorActivity activity;

    public LoanAmountFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // On losing focus, the loan is updated before the field is reformatted; an empty field
        // becomes 0.00.
        if (!hasFocus) {

            LoanCalculatorActivity.validateInputs(activity);
            if (activity.desiredPaymentEditText.getText().toString().equals("")) {

                activity.desiredPaymentEditText.setText("0.00");

            } else {

                activity.desiredPaymentEditText.setText(activity.formatCurrency(activity.desiredPaymentEditText.getText().toString()));
            }
        }
    }
}
