/*
 * Switches the loan calculator between two modes from the action bar navigation list, logging each
 * choice as an analytics event. Index 0 shows the vehicle price input and index 1 the desired
 * payment input. The activity's isVehiclePriceMode flag holds the current mode, so the layouts are
 * swapped only when the mode changes. Any other index returns false as unhandled.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

import app.data.util.AnalyticsTracker;

public class LoanTabSelectListener implements androidx.appcompat.app.ActionBar.OnNavigationListener {
	public final LoanCalculatorActivity activity;

	public LoanTabSelectListener (LoanCalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected (int tabIndex, long id) {
		if(tabIndex == 0) {
			AnalyticsTracker.trackEvent(this.activity.context,"Loan Calculator","loan_calculator", "button_press", "loan", "");

			if (!this.activity.isVehiclePriceMode) {
				this.activity.vehiclePriceLayout.setVisibility(View.VISIBLE);
				this.activity.monthlyPaymentLayout.setVisibility(View.GONE);
				this.activity.vehiclePriceEditText.requestFocus();
				this.activity.vehiclePriceEditText.setError(null);

				// The shared result label reads as a monthly payment in price mode and as a
				// vehicle value in affordability mode.
				this.activity.monthlyPaymentLabel.setText("Estimated Monthly Payment");

				this.activity.isVehiclePriceMode = true;
			}
			return true;
		} else if (tabIndex == 1) {
			AnalyticsTracker.trackEvent(this.activity.context,"Loan Calculator","loan_calculator", "button_press", "affordability", "");
			if (this.activity.isVehiclePriceMode) {
				this.activity.vehiclePriceLayout.setVisibility(View.GONE);
				this.activity.monthlyPaymentLayout.setVisibility(View.VISIBLE);
				this.activity.desiredPaymentEditText.requestFocus();
				this.activity.desiredPaymentEditText.setError(null);				

				this.activity.monthlyPaymentLabel.setText("Value of Vehicle");

				this.activity.isVehiclePriceMode = false;
			}
			return true;
		}
		return false;
	}
}
