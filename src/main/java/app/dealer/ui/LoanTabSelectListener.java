package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

import app.data.util.AnalyticsTracker;

public class LoanTabSelectListener implements b.a.c.b_2 {
	public final LoanCalculatorActivity activity;

	public LoanTabSelectListener (LoanCalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean a (int tabIndex, long id) {
		if(tabIndex == 0) {
			AnalyticsTracker.trackEvent(this.activity.activityContext,"Loan Calculator","loan_calculator", "button_press", "loan", "");

			if (!this.activity.loanModeActive) {
				this.activity.loanLayout.setVisibility(View.VISIBLE);
				this.activity.affordabilityLayout.setVisibility(View.GONE);
				this.activity.loanInputField.requestFocus();
				this.activity.loanInputField.setError(null);

				this.activity.resultTitleText.setText("Estimated Monthly Payment");

				this.activity.loanModeActive = true;
			}
			return true;
		} else if (tabIndex == 1) {
			AnalyticsTracker.trackEvent(this.activity.activityContext,"Loan Calculator","loan_calculator", "button_press", "affordability", "");
			if (this.activity.loanModeActive) {
				this.activity.loanLayout.setVisibility(View.GONE);
				this.activity.affordabilityLayout.setVisibility(View.VISIBLE);
				this.activity.affordabilityInputField.requestFocus();
				this.activity.affordabilityInputField.setError(null);				

				this.activity.resultTitleText.setText("Value of Vehicle");

				this.activity.loanModeActive = false;
			}
			return true;
		}
		// Any other tab index is reported as not handled.
		return false;
	}
}
