/*
 * Shows the service types for the vehicle passed in the chosenVehicle extra. onCreate wires the
 * cancel and next buttons and starts ServiceTypesLoadTask with this activity. The services,
 * serviceList and serviceAdapter fields are public, so code holding the activity can reach them. A
 * cancel reported back on request code 1 is passed on to this screen's caller with the same extra.
 */
package com.valvivex.dealerapp.pro.ui.pelritix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import app.client.base.core.common.adapters.ServiceTypeAdapter;
import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;
import app.client.base.core.ui.serviceguide.ServiceTypeCancelClickListener;
import app.client.base.core.ui.serviceguide.ServiceTypeNextClickListener;
import app.client.base.core.ui.serviceguide.ServiceTypesLoadTask;
import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 
 * Step 2 of the Schedule Service Guide process: shows on screen the service
 * types for the chosen vehicle.
 *
 */
public class SchedulePelriTixStep2 extends AppCompatActivity {
	public Context context = this;
	public Vehicle chosenVehicle;
	public List services;
	public RecyclerView serviceList;
	public ServiceTypeAdapter serviceAdapter;

	/**
	 * Reads the whole response body into memory in 1024-byte chunks and decodes it with the
	 * platform default charset. Only spaces in the address are escaped, as %20. An IOException is
	 * printed, and whatever was read before it is returned, which may be an empty string.
	 */
	public String downloadText(String URL) {
		int BUFFER_SIZE = 1024;
		String text = "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		HttpURLConnection ucon = null;
		try {
			URL url = new URL(URL.replace(" ", "%20"));

			ucon = (HttpURLConnection) url.openConnection();
			ucon.setRequestMethod("GET");
			ucon.connect();

			InputStream is = new BufferedInputStream(ucon.getInputStream());

			int read = 0;
			byte[] bytes = new byte[BUFFER_SIZE];

			while ((read = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
				buf.write(bytes, 0, read);
			}
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnecting also releases the stream when a read failed.
			if (ucon != null) {
				ucon.disconnect();
			}
		}
		text = buf.toString();
		return text;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Setting RESULT_OK with cancelButtonPressed before finishing lets a caller that checks
		// this extra close as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (intent.getBooleanExtra("cancelButtonPressed", false)) {
					Intent i = new Intent();
					i.putExtra("cancelButtonPressed", true);
					setResult(RESULT_OK, i);
					SchedulePelriTixStep2.this.finish();
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.trackScreen(this, "Service Guide Service Types");
		AppEventsLogger.newLogger(this).logEvent("Service Guide Service Types", null);
		
		setContentView(R.layout.schedule_service_guide2);

		ActivityHelper.setupActionBar(this, false,"Schedule Service");
		
		findViewById(R.id.actionbar_cancel).setOnClickListener(new ServiceTypeCancelClickListener(this));
		findViewById(R.id.actionbar_next).setOnClickListener(new ServiceTypeNextClickListener(this));

		serviceList = findViewById(R.id.SchedulePelriTix2ListView);

		chosenVehicle = (Vehicle) getIntent().getParcelableExtra("chosenVehicle");
				
		new ServiceTypesLoadTask(this, null).execute();
	}

}
