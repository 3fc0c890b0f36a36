/*
 * Task run after a location is picked that covers the selector with its progress overlay while it
 * runs. Its background step is inherited from BooleanResultTask and is not defined here.
 */
package app.dealer.ui;

import android.view.View;
import android.widget.RelativeLayout;

import app.data.BooleanResultTask;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.LocationSelectorActivity;

public class LocationSelectorProgressTask extends BooleanResultTask {
    public final LocationSelectorActivity activity;
    public RelativeLayout progressLayout;

    /**
     * The listener argument is not stored, and the one shown caller passes null.
     */
    public LocationSelectorProgressTask(LocationSelectorActivity activity, LocationItemClickListener listener) {
        this.activity = activity;
        // context is a field inherited from BooleanResultTask and is filled from the activity
        // before execution.
        this.context = activity.context;
    }

    @Override
    public void onPreExecute() {
        // Shows the progress view. onPostExecute hides it and refreshes the list, whatever the
        // Boolean result.
        this.progressLayout = (RelativeLayout) this.activity.findViewById(R.id.locationSelectorProgressBarLayout);
        this.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        // progressLayout was looked up in onPreExecute, which always runs before this method.
        this.progressLayout.setVisibility(View.GONE);
        LocationSelectorActivity.refreshLocationList(this.activity);
    }
}
