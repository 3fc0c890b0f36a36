package app.inventory.ui;

import android.view.View;

/**
 * A tap on the large image opens the photo viewer at the first photo.
 */
public class ImageClickListener implements View.OnClickListener {

	public final InventoryDetailFragment fragment;

	public ImageClickListener(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		InventoryDetailFragment.trackAction(fragment, "large_image");
		InventoryDetailFragment.openImage(fragment, 0);
	}
}
