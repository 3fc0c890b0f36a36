/*
 * Image loader whose processBitmap treats the data as a URL. It maps the URL to a file in an
 * "http" disk cache, downloads that file only when it is absent, then decodes it sampled to the
 * loader's width and height. After each successful download the directory is trimmed to
 * HTTP_CACHE_SIZE, so older downloads can be evicted and fetched again later.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageLoader for image URLs: each image is downloaded once into the "http" cache directory, then
 * decoded from that file at the loader's size.
 */
public class CachedImageLoader extends ImageLoader {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of downloaded files.
     */
    public static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    public DiskCache httpCache;

    public CachedImageLoader(Context context, int imageSize) {
        super(context, imageSize);
        httpCache = DiskCache.open(DiskCache.getDiskCacheDir(context, "http"), HTTP_CACHE_SIZE);
    }

    @Override
    public Bitmap processBitmap(Object data) {
        String url = String.valueOf(data);
        File file = httpCache.getFile(url);
        // An existing file is reused with no network request; a failed download returns null, so
        // no bitmap is produced.
        if (!file.exists() && !downloadToFile(url, file)) {
            return null;
        }
        return decodeSampledBitmapFromFile(file.getAbsolutePath(), width, height);
    }

    /**
     * Returns false, leaving no file behind, when the download fails.
     */
    public final boolean downloadToFile(String urlString, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // Trimming runs after try-with-resources has closed the streams, so the new file's
            // full length is counted.
            httpCache.trimToSize();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial file so that processBitmap's exists() check never mistakes it for
            // a cached image.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
