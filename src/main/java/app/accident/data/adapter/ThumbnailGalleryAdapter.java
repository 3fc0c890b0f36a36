/*
 * Shows a Bitmap array in a Gallery, one fixed-size ImageView per element, using the array index
 * as both position and item id.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The video strip of a push message: one thumbnail per video, in order.
 */
public class ThumbnailGalleryAdapter extends BaseAdapter {

    public Context context;
    public Bitmap[] thumbnails;

    public ThumbnailGalleryAdapter(Context context, Bitmap[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        // The array is read directly, so it has to be set before the gallery asks for rows.
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        return thumbnails[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; otherwise a new one is made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageBitmap(thumbnails[position]);
        // YouTube thumbnails are 4:3.
        imageView.setLayoutParams(new Gallery.LayoutParams(320, 240));
        // CENTER_CROP fills the 320x240 box and trims what overflows instead of letterboxing.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
