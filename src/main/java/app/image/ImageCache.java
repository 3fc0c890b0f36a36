/*
 * Two-level bitmap cache: a byte-sized in-memory LRU and a DiskCache, each created only when its
 * ImageCacheParams flag is set. put writes to both levels, while getBitmap reads only the memory
 * level. of() shares one instance per activity through a retained fragment.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import androidx.collection.LruCache;

public class ImageCache {

    public DiskCache diskCache;

    public LruCache memoryCache;

    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public ImageCache(final Context context, final ImageCacheParams params) {
        File cacheDir = DiskCache.getDiskCacheDir(context, params.uniqueName);
        if (params.diskEnabled) {
            // The format and quality from params are copied onto the disk cache so that later put
            // calls compress with them.
            diskCache = DiskCache.open(cacheDir, params.diskCacheSize);
            diskCache.compressFormat = params.compressFormat;
            diskCache.compressQuality = params.quality;
            if (params.clearDisk) {
                // Remove the files already in the disk cache directory.
                File[] files = diskCache.directory.listFiles(DiskCache.CACHE_FILE_FILTER);
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
        if (params.memoryEnabled) {
            // memCacheSize is a byte budget because BitmapMemoryCache measures each entry by its
            // byte count.
            memoryCache = new BitmapMemoryCache(this, params.memCacheSize);
        }
    }

    public static ImageCache of(final FragmentActivity activity, final String uniqueName) {
        ImageCacheParams param = new ImageCacheParams(uniqueName);
        RetainFragment fragment = RetainFragment.findOrCreate(activity.getSupportFragmentManager());
        ImageCache c = (ImageCache) fragment.imageCache;
        // The first call for an activity builds the cache and stores it on the fragment; later
        // calls return the stored cache and ignore uniqueName.
        if (c == null) {
            c = new ImageCache(activity, param);
            fragment.imageCache = c;
        }
        return c;
    }

    public void put(String data, Bitmap value) {
        if (data == null || value == null) {
            return;
        }
        if (memoryCache != null) {
            // An existing entry under the key is kept rather than replaced, both in memory and on
            // disk.
            if (memoryCache.get(data) == null) {
                memoryCache.put(data, value);
            }
        }
        if (diskCache != null && !diskCache.contains(data)) {
            diskCache.put(data, value);
        }
    }

    public Bitmap getBitmap(String data) {
        if (memoryCache != null) {
            Bitmap bitmap = (Bitmap) memoryCache.get(data);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
}
