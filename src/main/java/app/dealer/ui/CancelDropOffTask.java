package app.dealer.ui;

import android.os.AsyncTask;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import app.net.AppConfig;
import app.net.HttpRequest;

import java.util.LinkedHashMap;

/**
 * Posts a cancel request for the activity's drop-off. When it completes, the vehicle is refreshed
 * and the activity is closed.
 */
public class CancelDropOffTask extends AsyncTask<Void, Void, Boolean> {

	 public final VehicleDropOffActivity activity;

	    public CancelDropOffTask(VehicleDropOffActivity activity, VehicleDropOffLeftTabListener listener) {
	       this.activity = activity;
	    }

	@Override
	public void onPreExecute() {
	}

	@Override
	public Boolean doInBackground(Void... params) {

        Thread.currentThread().setName("VehicleDropOffActivity - cancelDropOff (AsyncTask)");
		try {
			LinkedHashMap<String, String> formData = new LinkedHashMap<String, String>();
			formData.put("api_key", activity.getString(R.string.api_key));
			formData.put("bundle_id", activity.getString(R.string.bundle_id));
			formData.put("drop_off_id", activity.vehicleDropOffId);

			HttpRequest req = new HttpRequest(activity.context.getString(R.string.appcenter) + "/api/vehicle_drop_offs/cancel_vehicle_drop_off");
			req.post();
			req.writeForm(formData);
			req.isSuccess();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Always true, and exceptions are only printed, so onPostExecute refreshes and finishes
		// whatever the server answered.
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		AppConfig.refreshVehicle(activity.context, activity.vehicle);
		super.onPostExecute(result);
		// Finishing comes after the vehicle refresh, while the activity context is still live.
		activity.finish();
	}

}
