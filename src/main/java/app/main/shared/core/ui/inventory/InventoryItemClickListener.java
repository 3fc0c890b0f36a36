package app.main.shared.core.ui.inventory;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryFragmentStatePager;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

import app.accident.data.RecyclerClickListener;
import app.net.PushMessageCache;

/**
 * A tap on a vehicle of the list opens the detail pager at it. The pager pages through the shown
 * list, so it becomes the cached list first (favorites do not come from the server).
 */
public class InventoryItemClickListener implements RecyclerClickListener {

    public final InventoryListViewActivity activity;

    public InventoryItemClickListener(InventoryListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        PushMessageCache.instance.cachedMessages = activity.vehicles;
        Intent intent = new Intent(activity.context, InventoryFragmentStatePager.class);
        intent.putExtra("position", position);
        intent.putExtra("numOfVehicles", activity.numOfVehicles);
        activity.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
