/*
 * Opens a dialog for entering a new down payment on the deal screen, after logging the button
 * press. The dialog's text field is handed to a RecalculateClickListener, which reads it only when
 * the positive button is pressed. The negative button uses DialogCancelListener to close the
 * dialog.
 */
package app.inventory.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;

import app.data.util.AnalyticsTracker;

public class DownPaymentClickListener implements View.OnClickListener {
	
	public final OfferLogixDetailActivity activity;
	
	public DownPaymentClickListener(OfferLogixDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.trackEvent(activity.context, "Inventory", "inventory_offerlogix_detail","button_press", "change_down_payment",activity.queryPath); 
		LayoutInflater li = LayoutInflater.from(activity.context);
		View refineDialogView = li.inflate(R.layout.pro_offerlogix_refine_dialog, null);
		
		AlertDialog.Builder alertD = new AlertDialog.Builder(activity.context);
		
		alertD.setView(refineDialogView);
		
		final EditText input = (EditText)refineDialogView.findViewById(R.id.proOfferLogixRefineDialogText);
		// With setCancelable(false), back or an outside tap cannot close the dialog, so only one
		// of the two buttons ends it.
		alertD.setCancelable(false)
		.setPositiveButton(R.string.recalculate, new RecalculateClickListener(activity, input))
		.setNegativeButton(R.string.cancel, new DialogCancelListener(activity));
		AlertDialog alertDialog = alertD.create();
		
		alertDialog.show();
	}
}
