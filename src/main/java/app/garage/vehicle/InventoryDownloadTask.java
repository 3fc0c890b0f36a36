package app.garage.vehicle;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryFragmentStatePager;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import java.util.ArrayList;

import app.data.util.AnalyticsTracker;
import app.net.PushMessageCache;
import app.net.helper.ActivityHelper;

/**
 * Downloads the inventory items for the VIN query URL. Opens the inventory pager when at least one
 * item comes back.
 */
public class InventoryDownloadTask extends AsyncTask {

    public final VehicleInputVinActivity activity;
    public ArrayList inventoryItems;

    public InventoryDownloadTask(VehicleInputVinActivity vehicleInputVinActivity, OpenCameraListener openCameraListener) {
        this.activity = vehicleInputVinActivity;
    }

    @Override
    public Object doInBackground(Object[] objectArray) {
        String[] strings = (String[]) objectArray;
        Thread.currentThread().setName("VehicleInputVinActivity - DownloadInventoryData (AsyncTask)");
        // The list taken from the activity in onPreExecute is passed in along with the URL and the
        // value 1.
        inventoryItems = PushMessageCache.loadMessages(strings[0], 1, inventoryItems);
        return true;
    }

    /**
     * The Boolean result is not used. Success depends only on the list being non-empty. The pager
     * gets the item count and start position 0, not the items.
     */
    public void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        activity.inventoryVehicles = inventoryItems;
        activity.progressView.setVisibility(View.GONE);
        if (activity.inventoryVehicles != null && activity.inventoryVehicles.size() > 0) {
            AnalyticsTracker.trackEvent(activity.context, VehicleInputVinActivity.getAnalyticsCategory(activity), VehicleInputVinActivity.getAnalyticsScreen(activity), "action_result", "vin_decode_succeeded", "");
            Intent inventoryIntent = new Intent(activity.context, InventoryFragmentStatePager.class);
            inventoryIntent.putExtra("numOfVehicles", activity.inventoryVehicles.size());
            inventoryIntent.putExtra("position", 0);
            activity.startActivity(inventoryIntent);
        } else {
            String title = activity.getString(R.string.couldn_t_find_vin);
            String message = activity.getString(R.string.this_vin_could_not_be_found_in_the_database_please_confirm_vin_is_correctly_entered_);
            ActivityHelper.showAlert(activity.context, title, message);
        }
    }

    @Override
    public void onPreExecute() {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.progressView.bringToFront();
        // Read on the UI thread, before doInBackground runs.
        inventoryItems = activity.inventoryVehicles;
        super.onPreExecute();
    }
}
