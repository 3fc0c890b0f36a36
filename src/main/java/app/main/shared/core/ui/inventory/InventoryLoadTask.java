package app.main.shared.core.ui.inventory;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

import java.util.ArrayList;

import app.inventory.ui.InventoryScrollListener;
import app.net.PushMessageCache;

/**
 * Loads one page of the inventory list (the url names the page) into the activity's vehicles and
 * shows the list, or the "no inventory" layout when nothing was found. The page is read into a copy
 * of the list, which replaces the shown list's contents on the UI thread. The listener argument is
 * not kept.
 */
public class InventoryLoadTask extends AsyncTask<String, Void, Void> {

    public final InventoryListViewActivity activity;
    public ArrayList loaded;

    public InventoryLoadTask(InventoryListViewActivity activity, InventoryScrollListener listener) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        loaded = new ArrayList(activity.vehicles);
    }

    @Override
    public Void doInBackground(String... urls) {
        Thread.currentThread().setName("InventoryListViewActivity - InventoryLoad (AsyncTask)");
        PushMessageCache.instance.loadMessages(urls[0], activity.page, loaded);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        activity.vehicles.clear();
        activity.vehicles.addAll(loaded);
        activity.inventoryAdapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        if (activity.vehicles.size() == 0) {
            activity.inventoryList.setVisibility(View.GONE);
            activity.noInventoryLayout.setVisibility(View.VISIBLE);
        } else {
            activity.noInventoryLayout.setVisibility(View.GONE);
            activity.inventoryList.setVisibility(View.VISIBLE);
        }
    }
}
