package app.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one image off the UI thread through the loader's processBitmap, stores it in the cache and
 * shows it, if the view is still waiting for this task.
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    public Object data;
    public final ImageLoader loader;
    public final WeakReference<ImageView> imageViewReference;

    public BitmapWorkerTask(ImageLoader loader, ImageView imageView) {
        this.loader = loader;
        this.imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    public Bitmap doInBackground(Object... params) {
        data = params[0];
        Bitmap bitmap = null;
        if (!isCancelled() && getAttachedImageView() != null) {
            bitmap = loader.processBitmap(data);
        }
        if (bitmap != null && loader.cache != null) {
            loader.cache.put(String.valueOf(data), bitmap);
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            return;
        }
        ImageView imageView = getAttachedImageView();
        if (bitmap != null && imageView != null) {
            loader.setBitmap(imageView, bitmap);
        }
    }

    /**
     * The view, when it still shows this task's placeholder; otherwise null.
     */
    public ImageView getAttachedImageView() {
        ImageView imageView = imageViewReference.get();
        if (this == ImageLoader.getBitmapWorkerTask(imageView)) {
            return imageView;
        }
        return null;
    }
}
