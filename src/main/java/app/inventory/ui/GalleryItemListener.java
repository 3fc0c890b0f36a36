package app.inventory.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the photo strip: the first cell of a vehicle with a video plays the video, any other
 * cell opens the photo viewer at that photo.
 */
public class GalleryItemListener implements AdapterView.OnItemClickListener {

	public final InventoryDetailFragment fragment;

	public GalleryItemListener(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0 && !fragment.vehicle.videoUrl.equals("")) {
			InventoryDetailFragment.trackAction(fragment, "video");
			Intent video = new Intent(Intent.ACTION_VIEW);
			video.setDataAndType(Uri.parse(fragment.vehicle.videoUrl), "video/*");
			fragment.startActivity(video);
		} else {
			InventoryDetailFragment.trackAction(fragment, "gallery_image");
			InventoryDetailFragment.openImage(fragment, position);
		}
	}
}
