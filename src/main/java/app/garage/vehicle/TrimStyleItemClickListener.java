/*
 * Forwards a tap in the trim/style list to the activity's static onTrimStyleClicked, together with
 * the tapped row position; the listener keeps only the activity.
 */
package app.garage.vehicle;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleTrimStyleActivity;

/**
 * A tap on a trim in the trim/style list.
 */
public class TrimStyleItemClickListener implements AdapterView.OnItemClickListener {
    public final VehicleTrimStyleActivity activity;

    public TrimStyleItemClickListener(VehicleTrimStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed on; parent, view and id are ignored.
        VehicleTrimStyleActivity.onTrimStyleClicked(activity, position);
    }
}
