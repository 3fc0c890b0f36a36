/*
 * Once the base task finishes, fades in the fragment's detail background view and fills it with a
 * bitmap decoded from an app-private file whose name comes from a string resource; nothing happens
 * if the fragment has no view.
 */
package app.inventory.ui;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valvivex.dealerapp.R;

import app.accident.data.ImageSaveTask;

import java.io.File;

/**
 * Shows the blurred inventory detail background image once the task has finished.
 */
public class BlurImageTask extends ImageSaveTask{
	public final InventoryDetailFragment fragment;
	
	public BlurImageTask(InventoryDetailFragment fragment, NavigationListener callback) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPostExecute(Object result) {
		Thread.currentThread().setName("InventoryDetailFragment - BlurImageAsync (AsyncTask)");
		final View rootView = fragment.getView();
		// The fragment may have no view yet, or may have lost it, by the time this runs.
		if (rootView != null){
			ImageView inventoryDetailBackground = (ImageView) rootView.findViewById(R.id.inventoryDetailBackground);
			
			// getFileStreamPath resolves the name inside the app's private files directory.
			File dir = fragment.context.getFileStreamPath(
					fragment.getString(R.string.inventory_detail_background_image));
			
			Animation fadeInAnim = AnimationUtils.loadAnimation(fragment.context, R.anim.fade_in_anim);
			inventoryDetailBackground.startAnimation(fadeInAnim);
			
			// load background image from storage
			inventoryDetailBackground.setImageBitmap(BitmapFactory.decodeFile(dir.toString()));
		}
	}
	
}
