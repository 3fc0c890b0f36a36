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

            LoanCalculatorActivity.updateLoan(activity);
            if (activity.amountEdit.getText().toString().equals("")) {

                activity.amountEdit.setText("0.00");

            } else {

                activity.amountEdit.setText(activity.formatAmount(activity.amountEdit.getText().toString()));
            }
        }
    }
}
