package app.dealer.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import app.net.AppConfig;
import app.net.HttpRequest;

import java.util.LinkedHashMap;

/**
 * Posts a cancel request for the activity's drop-off. When it succeeds, the vehicle is refreshed
 * and the activity is closed; otherwise the user is told and the activity stays open.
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
			return req.readResponse().contains("<success>true</success>");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Exceptions are printed and reported as a failed cancel, so onPostExecute only refreshes
		// and finishes when the server accepted the request.
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (!Boolean.TRUE.equals(result)) {
			Toast.makeText(activity.context, "Could not cancel the drop-off. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}
		AppConfig.refreshVehicle(activity.context, activity.vehicle);
		super.onPostExecute(result);
		// Finishing comes after the vehicle refresh, while the activity context is still live.
		activity.finish();
	}

}
