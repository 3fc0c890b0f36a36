package com.valvivex.dealerapp.pro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.net.MainDataReader;
import app.net.AppConfig;
import app.net.util.AppSettings;
import core.app.main.pro.logic.adapters.LocationListAdapter;
import core.app.main.pro.logic.analytics.AnalyticsTracker;
import app.dealer.ui.LocationItemClickListener;
import core.events.logging.AnalyticsLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectorActivity extends Activity {

	public ListView locationListView;
	public Context context;

	// Lets the item click listener open the tabs screen
	public static void startTabs(LocationSelectorActivity activity) {
		// Static bridge so LocationItemClickListener can open the tabs screen.
		activity.startTabsActivity();
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.shared_main );

		// Must run before getInstance is used below.
		AnalyticsLogger.initialize(getApplicationContext());
		AnalyticsTracker.trackScreen(context, "Location Selector");
		AnalyticsLogger.getInstance(context).logEvent("Location Selector", null);

		TextView locationSelectorMessage = (TextView)findViewById(R.id.locationSelectorTitle);
		String title = "Choose a location...";
		try {
			// optString gives an empty string for a missing key, so the default title stays.
			// Malformed JSON also leaves the default.
			String screenTitle = new JSONObject(MainDataReader.getMainDataJson( context )).optString("ChooseALocationScreenTitle");
			if (screenTitle != null && screenTitle.length() != 0) {
				title = screenTitle;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		locationSelectorMessage.setText(title);

		ImageView bgImage = (ImageView)findViewById(R.id.locationSelectorBg);
		bgImage.setImageBitmap(AppConfig.getBackgroundBitmap(context));		

		ArrayList locationsList = (ArrayList) AppSettings.getLocations(context);

		locationListView = (ListView)findViewById(R.id.listViewLoc);
		locationListView.setAdapter(new LocationListAdapter(getApplicationContext(), R.layout.lite_location_list_item, locationsList));
		locationListView.setClickable(true);
		// The adapter and the click listener share one list, so positions line up.
		locationListView.setOnItemClickListener(new LocationItemClickListener(this, locationsList));
	}

	public final void startTabsActivity() {		
		Intent intent = new Intent(LocationSelectorActivity.this, ActionBarTabs.class);
		// If the tabs screen is already on the back stack, the activities above it are removed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
