/*
 * Steps the vehicle picker through year, then make, then model as the user taps rows, recording
 * each choice on the activity's vehicle. activity.step holds the stage. At steps 0 and 1 it stores
 * the pick, advances the step and has the activity rebuild its list for the next stage. At step 2
 * it stores the model and opens the package list for the finished vehicle.
 */
package servicepackages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesYMMActivity;

import java.util.List;

public class YmmSelectionClickListener implements AdapterView.OnItemClickListener {

    public final ServicePackagesYMMActivity activity;
    /**
     * The strings shown at the current stage; position indexes this list directly.
     */
    public final List items;

    public YmmSelectionClickListener(ServicePackagesYMMActivity servicePackagesYMMActivity, List items) {
        this.activity = servicePackagesYMMActivity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (activity.step) {
            case 0:
                activity.vehicle.setYear((String) items.get(position));
                activity.step++;
                activity.updateList();
                break;

            case 1:
                activity.vehicle.setMake((String) items.get(position));
                activity.step++;
                activity.updateList();
                break;

            case 2:
                activity.vehicle.setModel((String) items.get(position));

                Intent intent = new Intent(activity.context, ServicePackagesListActivity.class);
                intent.putExtra("vehicle", activity.vehicle);
                // The step stays at 2 after the model pick; request code 3 identifies the result
                // from the package list.
                activity.startActivityForResult(intent, 3);
                break;
        }
    }
}
