package app.inventory.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryMoreDetailsActivity;

import app.data.util.AppUtils;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;

/**
 * A detail button (the layout's id is its index in vehicleButtons) does what its type names:
 * "carfax" opens the vehicle history page (the first value of historyUrl, with the VIN), "call"
 * calls the dealer, "more_details" shows the description and options, and a message type
 * (vehicle_question, quote, test_drive, credit_form, simple_credit_form) opens the message form
 * about this vehicle.
 */
public class LayoutClickListener implements View.OnClickListener {

	public static final int CALL_PERMISSION_REQUEST = 1;

	public final InventoryDetailFragment fragment;
	public final LinearLayout layout;

	public LayoutClickListener(InventoryDetailFragment fragment, LinearLayout layout) {
		this.fragment = fragment;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		String type = fragment.vehicleButtons[layout.getId()].type;
		String title = fragment.vehicleButtons[layout.getId()].title;
		InventoryDetailFragment.trackAction(fragment, type);

		if (type.equalsIgnoreCase("carfax")) {
			String historyUrl = AppSettings.getInstance(fragment.context).historyUrl.split(",")[0];
			ActivityHelper.openWebView(fragment.context, historyUrl + fragment.vehicle.vin, title);
		} else if (type.equalsIgnoreCase("call")) {
			if (ContextCompat.checkSelfPermission(fragment.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				AppUtils.callPhoneNumber(fragment.dealer.phone, fragment.context);
			} else {
				ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST);
			}
		} else if (type.equalsIgnoreCase("more_details")) {
			Intent details = new Intent(fragment.getActivity(), InventoryMoreDetailsActivity.class);
			details.putExtra("nChosenVehicle", fragment.vehicle);
			details.putExtra("actionBarTitle", title);
			fragment.startActivity(details);
		} else {
			InventoryDetailFragment.openMessage(fragment, type);
		}
	}
}
