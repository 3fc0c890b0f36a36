package app.garage.vehicle;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleYMMActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the list for the YMM screen's current level (years, makes, models or styles) from the
 * dealer's server, then shows it.
 */
public class YmmLoadTask extends AsyncTask<Void, Void, Boolean> {
    public final VehicleYMMActivity activity;

    public YmmLoadTask(VehicleYMMActivity activity, VehicleDataStore newVehicle) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressBarLayout.setVisibility(View.VISIBLE);
        activity.progressBarLayout.bringToFront();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Thread.currentThread().setName("VehicleYMMActivity - loadYmmData (AsyncTask)");
        // Network and parse failures are logged; the list then stays empty.
        try {
            activity.parseYmmXml(VehicleYMMActivity.buildRequestUrl(activity));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The parse fills items off the UI thread; the list shows a copy made here.
        activity.displayedItems.clear();
        activity.displayedItems.addAll(activity.items);
        activity.adapter.notifyDataSetChanged();
        if (activity.ymmLevel == 0) {
            activity.dialog.setTitle(activity.showsYearPrompt ? R.string.please_confirm_your_year : R.string.select_your_year);
        } else if (activity.ymmLevel == 1) {
            activity.dialog.setTitle(R.string.select_your_make);
        } else if (activity.ymmLevel == 2) {
            activity.dialog.setTitle(R.string.select_your_model);
        } else {
            activity.dialog.setTitle(R.string.select_your_style);
        }
        activity.progressBarLayout.setVisibility(View.GONE);
    }
}
