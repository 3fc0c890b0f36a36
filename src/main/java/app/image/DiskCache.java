/*
 * Disk cache that maps string keys to files in one directory, named CACHE_FILE_PREFIX plus the
 * URL-encoded key. put compresses a bitmap into the key's file and then trims. trimToSize, which
 * CachedImageLoader also calls after downloads, sums the lengths of all prefixed files and deletes
 * the least recently modified ones until the total fits maxSize. Files without the prefix are
 * never counted or removed.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bitmaps kept as files in one directory, one file per key. Files beyond maxSize bytes are
 * removed, oldest first, when a new one is written.
 */
public class DiskCache {

    public static final String CACHE_FILE_PREFIX = "cache_";

    /**
     * Matches only the files this cache writes.
     */
    public static final FilenameFilter CACHE_FILE_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(CACHE_FILE_PREFIX);
        }
    };

    public File directory;
    public long maxSize;
    /**
     * compressFormat and compressQuality are used only by put.
     */
    public Bitmap.CompressFormat compressFormat = ImageCache.COMPRESS_FORMAT;
    public int compressQuality = 70;

    public DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * The app's cache directory with the given sub-directory name.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    /**
     * Creates the directory when it does not exist yet.
     */
    public static DiskCache open(File cacheDir, long maxSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new DiskCache(cacheDir, maxSize);
    }

    public File getFile(String key) {
        try {
            // URL encoding makes a key safe as a file name, e.g. "a/b" becomes "cache_a%2Fb".
            return new File(directory, CACHE_FILE_PREFIX + URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new File(directory, CACHE_FILE_PREFIX + key.hashCode());
        }
    }

    public boolean contains(String key) {
        return getFile(key).exists();
    }

    /**
     * synchronized serialises puts on this instance; a failed write is only logged, and trimming
     * still runs.
     */
    public synchronized void put(String key, Bitmap bitmap) {
        File file = getFile(key);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(compressFormat, compressQuality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        trimToSize();
    }

    public final void trimToSize() {
        File[] files = directory.listFiles(CACHE_FILE_FILTER);
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // trimmed.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example: maxSize 100 with files of 60, 50 and 30 bytes gives a total of 140; if the
        // 60-byte file is the oldest it is deleted, leaving 80, and the loop stops.
        while (total > maxSize) {
            File oldest = null;
            for (File f : files) {
                // Files already deleted fail exists(), so each pass picks the oldest file still
                // present in the listing taken above.
                if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            // Ends the loop when no listed file remains but the total is still over, for example
            // when files vanished after listing.
            if (oldest == null) {
                return;
            }
            total -= oldest.length();
            oldest.delete();
        }
    }
}
