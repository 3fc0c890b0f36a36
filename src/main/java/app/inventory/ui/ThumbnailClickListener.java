/*
 * Logs a "thumbnails" action for the detail fragment's vehicle, then starts the photo grid screen
 * with that vehicle and its make and model as extras.
 */
package app.inventory.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryThumbGridActivity;

/**
 * The thumbnails button opens the grid of the vehicle's photos.
 */
public class ThumbnailClickListener implements View.OnClickListener {

	public final InventoryDetailFragment fragment;

	public ThumbnailClickListener(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		InventoryDetailFragment.trackAction(fragment, "thumbnails");
		Intent grid = new Intent(fragment.getActivity(), InventoryThumbGridActivity.class);
		// For make A and model B the grid receives "A B".
		grid.putExtra("makeModel", fragment.vehicle.make + " " + fragment.vehicle.model);
		// The whole vehicle object travels in the intent, so its type has to be one that
		// Intent.putExtra accepts.
		grid.putExtra("nChosenVehicle", fragment.vehicle);
		fragment.startActivity(grid);
	}
}
