package app.core.common.features.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import app.dealer.ui.VehicleDropOffFetchTask;

/**
 * While the drop-off screen is in front, a drop-off ("vdo") push reloads it, and the ordered
 * broadcast stops here, so no notification is posted for it.
 */
public class VehicleDropOffReceiver extends BroadcastReceiver {

    public final VehicleDropOffActivity activity;

    public VehicleDropOffReceiver(VehicleDropOffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("vdo".equals(intent.getStringExtra("type"))) {
            new VehicleDropOffFetchTask(activity, null).execute();
            abortBroadcast();
        }
    }
}
