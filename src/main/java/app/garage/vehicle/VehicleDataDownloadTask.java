package app.garage.vehicle;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import app.net.helper.ActivityHelper;

/**
 * Asks the server's VIN decoder for the vehicles matching the VIN, then hands a single match to the
 * activity, reports that nothing was found, or asks the user to select a trim style.
 */
public class VehicleDataDownloadTask extends AsyncTask {
    public final VehicleInputVinActivity activity;
    public ArrayList vehicles;

    public VehicleDataDownloadTask(VehicleInputVinActivity vehicleInputVinActivity, OpenCameraListener openCameraListener) {
        this.activity = vehicleInputVinActivity;
    }

    @Override
    public Object doInBackground(Object[] objectArray) {
        String[] strings = (String[]) objectArray;
        Thread.currentThread().setName("VehicleInputVinActivity - DownloadVehicleData (AsyncTask)");
        // Parse and network failures are logged and reported as false, so the user is told the
        // lookup could not be completed rather than that the VIN was not found.
        try {
            vehicles = DealerApiClient.parseVehicles(strings[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
        // True when the lookup completed. onPostExecute then branches on the vehicles list.
        return true;
    }

    @Override
    public void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        activity.vinLoadingLayout.setVisibility(View.GONE);
        // Exactly one match is accepted directly. When editing, the existing vehicle is updated
        // and no success event is tracked.
        if (!Boolean.TRUE.equals(result)) {
            ActivityHelper.showAlert(activity.context, "Lookup failed", "The VIN could not be checked right now. Please check your connection and try again.");
        } else if (vehicles != null && vehicles.size() == 1) {
            if (!activity.fromMigration) {
                AnalyticsTracker.trackEvent(activity.context, VehicleInputVinActivity.getProcessingTitle(activity), VehicleInputVinActivity.getProcessingPageName(activity), "action_result", "vin_decode_succeeded", "");
                activity.openAddEditView(vehicles);
            } else {
                activity.saveVehicleFromVin(vehicles);
            }
        } else if (vehicles == null || vehicles.size() == 0) {
            AnalyticsTracker.trackEvent(activity.context, VehicleInputVinActivity.getProcessingTitle(activity), VehicleInputVinActivity.getProcessingPageName(activity), "action_result", "vin_decode_failed", "");
            String title = activity.getString(R.string.couldn_t_find_vin);
            String message = activity.getString(R.string.this_vin_could_not_be_found_in_the_database_please_confirm_vin_is_correctly_entered_);
            ActivityHelper.showAlert(activity.context, title, message);
        } else {
            // Two or more matches mean the VIN fits several trim styles, so the user picks one.
            AnalyticsTracker.trackEvent(activity.context, VehicleInputVinActivity.getProcessingTitle(activity), VehicleInputVinActivity.getProcessingPageName(activity), "action_result", "trim_style_selection_needed", "");
            activity.openTrimStyleSelection(vehicles);
        }
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        // The progress view is shown before the request starts and hidden in onPostExecute on
        // every outcome.
        super.onPreExecute();
        activity.vinLoadingLayout.setVisibility(View.VISIBLE);
        activity.vinLoadingLayout.bringToFront();
    }
}
