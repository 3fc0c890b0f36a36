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

        // On losing focus, an empty payment field becomes 0.00 and anything else is reformatted.
        // No loan update runs here.
        if (!hasFocus) {

            if (activity.paymentEdit.getText().toString().equals("")) {

                activity.paymentEdit.setText("0.00");

            } else {

                activity.paymentEdit.setText(activity.formatAmount(activity.paymentEdit.getText().toString()));
            }
        }
    }
}
