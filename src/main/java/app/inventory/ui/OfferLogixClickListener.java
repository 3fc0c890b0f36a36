/*
 * Logs the tap, then starts the deals list screen with the fragment's deals, a year-and-model
 * heading and the vehicle itself.
 */
package app.inventory.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixListActivity;

/**
 * A tap on the offer banner opens the list of the vehicle's deals.
 */
public class OfferLogixClickListener implements View.OnClickListener {

	public final InventoryDetailFragment fragment;

	public OfferLogixClickListener(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		InventoryDetailFragment.trackAction(fragment, "offerlogix");
		Intent deals = new Intent(fragment.getActivity(), OfferLogixListActivity.class);
		deals.putExtra("dealsArray", fragment.offerLogixDeals);
		// Year and model are joined by one space, so a year of 2019 and model "Touring" give "2019
		// Touring".
		deals.putExtra("carType", fragment.vehicle.year + " " + fragment.vehicle.model);
		deals.putExtra("chosenVehicle", fragment.vehicle);
		fragment.startActivity(deals);
	}
}
