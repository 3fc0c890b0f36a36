/*
 * Grid adapter that shows one thumbnail per entry of the activity's imageUrls, loading each
 * through a cached loader in thumbnail mode. Views are recycled, and sizes are given in
 * density-independent units and converted with the activity's density.
 */
package app.inventory.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryThumbGridActivity;

import app.image.CachedImageLoader;
import app.image.ImageLoadMode;
import app.image.ImageLoader;

public class ThumbGridAdapter extends BaseAdapter {

	public final InventoryThumbGridActivity activity;
	public Context context;
	public ImageLoader imageLoader;
	
	public ThumbGridAdapter(InventoryThumbGridActivity activity, Context c) {
		this.activity = activity;
		this.imageLoader = new CachedImageLoader(activity.context, 200);
		this.imageLoader.loadMode = ImageLoadMode.THUMBNAIL;
		this.context = c;
	}

	/**
	 * The count follows the array length, so imageUrls must be set before the grid asks for items.
	 */
	public int getCount() {
		return activity.imageUrls.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		int padding = 2;
		float paddingTopBottom = 4f;
		float width = 150;
		float height = 130;
		if (convertView == null) {
			view = new ImageView(context);
			// Each dp value is multiplied by density and rounded with +.5f; at density 2.0, 150 by
			// 130 becomes 300 by 260 pixels, and padding 2 and 4 becomes 4 and 8.
			view.setLayoutParams(new AbsListView.LayoutParams((int)(width*activity.density+.5f), (int)(height*activity.density+.5f)));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setPadding((int)(padding*activity.density+.5f),(int)(paddingTopBottom*activity.density+.5f),(int)(padding*activity.density+.5f),(int)(paddingTopBottom*activity.density+.5f));
		} else {
			view = (ImageView) convertView;
		}
		// An empty first URL makes every cell show the placeholder image, whatever the other
		// entries hold.
		if(activity.imageUrls[0].equals("")){
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setImageResource(R.drawable.inventory_list_no_image_placeholder);
		}else{
			imageLoader.loadImage(activity.imageUrls[position], view);
		}
		return view;
	}
}
