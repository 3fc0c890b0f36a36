package app.inventory.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;

import app.image.CachedImageLoader;
import app.image.ImageCache;
import app.image.ImageLoader;
import app.net.helper.ActivityHelper;

/**
 * An adapter class that populates a gallery with images from the inventory detail display.
 */
public class GalleryAdapter extends BaseAdapter {
	public Inventory inventory;
	public ImageLoader imageLoader;
	public String[] imageUrls;
	public final InventoryDetailFragment fragment;
	
    public GalleryAdapter(InventoryDetailFragment fragment, Inventory inventory) {
		super();
		this.fragment = fragment;
		imageLoader = new CachedImageLoader(fragment.getActivity(), 135);
		imageLoader.cache = ImageCache.of(fragment.getActivity(), "images");
		this.inventory = inventory;
        // getView reads the first URL at every position, so this array needs at least one element;
        // an empty first entry means no images.
        imageUrls = ActivityHelper.splitList(inventory.images);
	}

	@Override
	public int getCount() {
        return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not a URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {;
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout galleryImageView;
		if (convertView == null) {
			galleryImageView = (RelativeLayout) inflater.inflate(
					R.layout.gallery_image_view, parent, false);
		} else {
			galleryImageView = (RelativeLayout) convertView;
		}

		// The fragment field is overwritten on every call, so it points at the most recently bound
		// item.
		fragment.placeholderImage = (ImageView) galleryImageView
				.findViewById(R.id.galleryImageView);
		ImageView overlay = (ImageView) galleryImageView.findViewById(R.id.galleryImageViewOverlay);
		
		// display "no images" placeholder image if the inventory contains no image URLs
        if (imageUrls[0].equals("")){
        	// Converts 28 dp to pixels with rounding: at density 2.0, 56 + 0.5 gives 56 px.
        	fragment.placeholderImage.setPadding(0, 0, (int) (28 * fragment.screenDensity + 0.5f), 0);
			fragment.placeholderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	fragment.placeholderImage.setImageResource(R.drawable.inventory_list_no_image_placeholder);
        }
        // if the inventory has a video and it's the first item in the gallery
        else if (!inventory.videoUrl.equals("") && position == 0){
        	// Padding is reset because a recycled view may still carry the placeholder padding.
        	fragment.placeholderImage.setPadding(0, 0, 0, 0);    
    		// The first slot shows the first image under a play overlay; videoUrl must be
    		// non-null.
    		imageLoader.loadImage(imageUrls[0], fragment.placeholderImage);
    		// make the Play overlay for videos to be visible
    		overlay.setVisibility(View.VISIBLE);
        }
        // if it's not the special video case, load the image as usual
        else {
        	fragment.placeholderImage.setPadding(0, 0, 0, 0);    
    		imageLoader.loadImage(imageUrls[position], fragment.placeholderImage);  
        }
		// Width is 135 dp, rounded the same way: at density 2.0, 270.5 becomes 270 px. Height
		// fills the gallery.
		galleryImageView.setLayoutParams(new Gallery.LayoutParams((int) (135 * fragment.screenDensity + 0.5f),
				Gallery.LayoutParams.MATCH_PARENT));

		return galleryImageView;
	}
}
