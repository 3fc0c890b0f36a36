package app.garage.vehicle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleYMMActivity;

/**
 * A pick on the YMM screen. Year, make and model each move on to the next list; a style opens
 * the add/edit screen filled with the choices, the style as trim and its style id as aCode.
 */
public class YmmItemClickListener implements AdapterView.OnItemClickListener {
    public final VehicleYMMActivity activity;

    public YmmItemClickListener(VehicleYMMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String picked = (String) activity.displayedItems.get(position);
        if (activity.ymmLevel < 3) {
            if (activity.ymmLevel == 0) {
                activity.year = picked;
            } else if (activity.ymmLevel == 1) {
                activity.make = picked;
            } else {
                activity.model = picked;
            }
            activity.ymmLevel++;
            new YmmLoadTask(activity, null).execute();
            return;
        }
        Intent intent = new Intent(activity.context, VehicleAddEditView.class);
        intent.putExtra("fromWhatActivity", activity.fromWhatActivity);
        intent.putExtra("chosenVehicleName", "ymmActivity");
        // A migrated vehicle comes with its stored name; add/edit replaces that vehicle.
        intent.putExtra("originalVehicleName", activity.getIntent().getStringExtra("chosenVehicleName"));
        intent.putExtra("year", activity.year);
        intent.putExtra("make", activity.make);
        intent.putExtra("model", activity.model);
        intent.putExtra("trim", picked);
        intent.putExtra("aCode", (String) activity.styleIds.get(position));
        activity.startActivity(intent);
        activity.finish();
    }
}
