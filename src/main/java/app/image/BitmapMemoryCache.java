package app.image;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapMemoryCache extends LruCache {

    /**
     * sizeOf reports bytes per bitmap, so maxSize is given in bytes too.
     */
    public BitmapMemoryCache(ImageCache cache, int maxSize) {
        super(maxSize);
    }

    // Entry size is the bitmap's byte count.
    @Override
    public int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return bitmap.getByteCount();
    }

}
