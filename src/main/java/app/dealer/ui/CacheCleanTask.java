/*
 * Deletes the app's cache directory on a background thread after the toolkit screen is destroyed.
 * It reads the context kept on the fragment. It uses the external cache when external storage is
 * mounted and the internal cache otherwise. It then passes the directory to the fragment's
 * recursive delete. Any exception inside the try is printed and swallowed, and the task returns
 * null.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CacheCleanTask extends AsyncTask<Void, Void, Void> {

    public final ToolkitFragment fragment;

    public CacheCleanTask(ToolkitFragment fragment, ToolkitBgLayoutListener listener) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Naming the worker thread makes this task easy to pick out in thread dumps.
        Thread.currentThread().setName("ToolkitFragment - cleanCache (AsyncTask)");

        File cacheDir;

        try {
            // The fragment is detached by the time this runs; its saved context stays.
            Context context = fragment.context;

            int sdk = Build.VERSION.SDK_INT;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = context.getExternalCacheDir();
            } else {
                cacheDir = context.getCacheDir();
            }
            // getExternalCacheDir can return null, and this check also keeps the delete off a path
            // that is missing or is not a directory.
            if (cacheDir != null && cacheDir.isDirectory()) {
                ToolkitFragment.deleteRecursive(cacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
