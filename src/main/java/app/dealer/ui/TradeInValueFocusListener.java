/*
 * Normalizes the trade-in value when its field loses focus: a blank field becomes 0.00 and any
 * other text is rewritten by the activity's currency formatter.
 */
package app.dealer.ui;

import android.view.View;
import android.widget.EditText;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class TradeInValueFocusListener implements View.OnFocusChangeListener {
    public final LoanCalculatorActivity activity;

    public TradeInValueFocusListener(LoanCalculatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus changes nothing.
        if (hasFocus) {
            return;
        }
        if (this.activity.tradeInValueEditText.getText().toString().equals("")) {
            this.activity.tradeInValueEditText.setText("0.00");
            return;
        }
        EditText editText = this.activity.tradeInValueEditText;
        editText.setText(this.activity.formatCurrency(editText.getText().toString()));
    }
}
