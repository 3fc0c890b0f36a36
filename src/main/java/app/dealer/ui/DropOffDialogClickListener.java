/*
 * Dialog button handler on the payment card form. It opens VehicleDropOffActivity, passing on the
 * vehicleName extra the form was started with. Any button does the same, since which is not read.
 */
package app.dealer.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

public class DropOffDialogClickListener implements DialogInterface.OnClickListener {

	public final ProPaymentCardForm form;
	
	public DropOffDialogClickListener(ProPaymentCardForm form) {
		this.form = form;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(form.context, VehicleDropOffActivity.class);
		intent.putExtra("vehicleName", form.getIntent().getStringExtra("vehicleName"));
		form.startActivity(intent);
	}
}
