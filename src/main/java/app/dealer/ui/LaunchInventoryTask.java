package app.dealer.ui;

import android.content.Intent;

import app.network.tasks.ItemCountTask;
import app.net.helper.ActivityHelper;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

public class LaunchInventoryTask extends ItemCountTask {

    public final PushMessageDetailActivity activity;

    public LaunchInventoryTask(PushMessageDetailActivity activity, VideoItemClickListener listener) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // Blocks repeat taps on the view button while the count is fetched.
        activity.viewButton.setClickable(false);
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object result) {
        // The base task's result is the vehicle count; zero shows an alert instead of opening the
        // list.
        Integer count = (Integer) result;
        if (count.intValue() == 0) {
            ActivityHelper.showAlert(activity.context,
                    "Not Available", "The vehicle(s) you are looking for are no longer available. Please contact us for similar inbound vehicles and specials.");

        } else {
            Thread.currentThread().setName("PushMessageDetailActivity - LaunchInventoryAsync (AsyncTask)");

            Intent intent = new Intent(activity.context, InventoryListViewActivity.class);
            intent.putExtra("appendString", activity.appendString);
            intent.putExtra("newOrUsed", "all");
            intent.putExtra("isSearch", true);
            // The count goes to the list screen along with the search string and an all-vehicles
            // filter.
            intent.putExtra("numOfVehicles", count);
            activity.context.startActivity(intent);

            // The button becomes clickable again only on this path, once the list screen has been
            // started.
            activity.viewButton.setClickable(true);
        }
    }
}
