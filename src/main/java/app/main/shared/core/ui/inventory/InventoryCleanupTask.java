package app.main.shared.core.ui.inventory;

import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

import java.io.File;

import app.image.DiskCache;

/**
 * Run when the inventory list closes: empties the "images" disk cache its screens filled. The
 * task argument is not kept.
 */
public class InventoryCleanupTask extends AsyncTask<Void, Void, Void> {

    public final InventoryListViewActivity activity;

    public InventoryCleanupTask(InventoryListViewActivity activity, InventoryLoadTask task) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        Thread.currentThread().setName("InventoryListViewActivity - Cleanup (AsyncTask)");
        File[] files = DiskCache.getDiskCacheDir(activity, "images").listFiles(DiskCache.CACHE_FILE_FILTER);
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return null;
    }
}
