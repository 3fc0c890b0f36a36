/*
 * When the loan term field loses focus while empty, it is filled with "0", so it holds a number
 * rather than empty text.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

public class LoanTermFocusListener implements View.OnFocusChangeListener {
	public final LoanCalculatorActivity activity;

	public LoanTermFocusListener (LoanCalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange (View view, boolean hasFocus) {
		if (!hasFocus) {
			if(this.activity.termEditText.getText().toString().equals("")) {
				this.activity.termEditText.setText("0");
			}
		}
	}
}
