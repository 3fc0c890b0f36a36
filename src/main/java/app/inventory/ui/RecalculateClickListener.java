/*
 * Positive-button handler of the down payment dialog: it logs the recalculation, passes the
 * field's text unparsed to the activity's requestQuote, then dismisses the dialog.
 */
package app.inventory.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;

import app.data.util.AnalyticsTracker;

public class RecalculateClickListener implements DialogInterface.OnClickListener {

	public final OfferLogixDetailActivity activity;
	public final EditText text;
	
	public RecalculateClickListener(OfferLogixDetailActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		AnalyticsTracker.trackEvent(activity.context, "Inventory", "inventory_offerlogix_detail","button_press", "recalculate_deal", activity.queryPath);
		
		// The text is read at click time, not when the dialog was built, so it holds whatever the
		// user typed, even an empty string.
		activity.requestQuote(text.getText().toString());
		dialog.dismiss();
	}
}
