/*
 * Registers this device's push token with the server in the background. onPreExecute, on the UI
 * thread, takes the context from the tabs activity and reads the bundle id resource, the customer
 * id and the stored token. doInBackground posts these as a form, adding the location id from
 * AppSettings, platform "android" and gcm "true". onPostExecute stores the sent token under
 * "lastRegistrationIdServer" only when the result is "OK".
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import java.io.IOException;
import java.util.LinkedHashMap;

import app.data.model.AboutUsContent;
import app.net.HttpRequest;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;

public class GcmRegistrationTask extends AsyncTask<Void, Void, String> {
	public final ActionBarTabs tabs;
	public Context context;

	/**
	 * These fields are filled in onPreExecute and then read by doInBackground and onPostExecute,
	 * so they stay null until execute is called.
	 */
	public String deviceToken;
	public String bundleId;
	public String customerId;

	public GcmRegistrationTask (ActionBarTabs tabs, BeaconMonitorStarter beaconMonitor) {
		this.tabs = tabs;
	}

	@Override
	public String doInBackground (Void... params) {
		try {
			String result = "OK";
			String registrationResponse = "";

			// LinkedHashMap keeps insertion order, so any walk over these parameters sees them in
			// the order they are put below.
			LinkedHashMap<String, String> registrationParameters = new LinkedHashMap<String, String>();

			AboutUsContent callLocationId = AppSettings.getInstance(this.context);

			registrationParameters.put("bundle_identifier",this.bundleId);
			registrationParameters.put("device_token",this.deviceToken);
			registrationParameters.put("location_id", callLocationId.locationId);
			registrationParameters.put("platform", "android");
			registrationParameters.put("gcm", "true");
			registrationParameters.put("customer_id", this.customerId);

			final HttpRequest httpConnection = new HttpRequest(ServerUrls.getDeviceRegistrationUrl(this.context));

			httpConnection.open("none", false);
			httpConnection.writeForm(registrationParameters);
			registrationResponse = httpConnection.readResponse();

			// Only a null response counts as failure; any non-null body, even an empty one, leaves
			// the result "OK".
			if (registrationResponse != null) {
				Log.d("DevCenter", "FCM registration: "+registrationResponse);
			} else {
				result = "FAIL";
			}
			return result;
		} catch (final IOException e) {
			Log.d("TEST","IO Exception");
		}
		return "FAIL";
	}

	@Override
	public void onPostExecute (String result) {
		// On "FAIL" nothing is saved, so the stored server id keeps its earlier value.
		if (result.equals("OK")) {
			Log.d("DevCenter", "RegisteredOnServer");
			UserPrefs.saveString(this.context, "lastRegistrationIdServer", this.deviceToken);
		}
	}

	@Override
	public void onPreExecute() {
		// The context is taken here on the UI thread because doInBackground needs it for
		// AppSettings and the server URL.
		this.context = this.tabs.getBaseContext();

		this.bundleId = this.context.getResources().getString(R.string.bundle_id);
		this.customerId = UserPrefs.getCustomerId(this.context);

		deviceToken = UserPrefs.getRegId(this.context);
		UserPrefs.getLastRegistrationIdServer(this.context);

		super.onPreExecute();
	}
}
