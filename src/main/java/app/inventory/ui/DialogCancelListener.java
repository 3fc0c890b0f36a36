/*
 * Dialog button handler that cancels the dialog it belongs to; the activity passed to the
 * constructor is not kept.
 */
package app.inventory.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
	
	public DialogCancelListener(OfferLogixDetailActivity activity) {}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
