package app.image;

import android.graphics.Bitmap;

/**
 * Settings for one ImageCache: a memory tier of memCacheSize bytes and a disk tier of
 * diskCacheSize bytes in the cache sub-directory uniqueName.
 */
public class ImageCacheParams {
    public String uniqueName;
    public int memCacheSize = 5 * 1024 * 1024;
    public long diskCacheSize = 10 * 1024 * 1024;
    public Bitmap.CompressFormat compressFormat = ImageCache.COMPRESS_FORMAT;
    public int quality = 70;
    public boolean memoryEnabled = true;
    public boolean diskEnabled = true;
    public boolean clearDisk = false;

    public ImageCacheParams(String uniqueName) {
        this.uniqueName = uniqueName;
    }
}
