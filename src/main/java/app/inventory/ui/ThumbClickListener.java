/*
 * Opens the full image screen when a thumbnail in the grid is tapped, passing the vehicle's photos
 * and the tapped position as the image to show.
 */
package app.inventory.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryImageActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryThumbGridActivity;

public class ThumbClickListener implements AdapterView.OnItemClickListener {

	public final InventoryThumbGridActivity activity;
	
	public ThumbClickListener(InventoryThumbGridActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent openImage = new Intent(activity,InventoryImageActivity.class);
		openImage.putExtra("photos",activity.vehicle.photos);
		// The grid position is passed as the image index, so the third thumbnail sends 2.
		openImage.putExtra("nChosenImage", position);
		activity.startActivity(openImage);
	}
}
