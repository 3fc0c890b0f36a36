/*
 * Shows three notification category switches. onCreate shows a loading layout, tags the switches
 * and gives each its own NotificationParams listener, then starts NotificationLoadTask. The static
 * applySettings lets other classes push a settings map into the switches, and the Save menu item
 * starts NotificationSaveTask. Both tasks are built with this activity.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import core.app.main.pro.listeners.NotificationParams;
import core.app.main.pro.listeners.NotificationLoadTask;
import app.dealer.ui.NotificationSaveTask;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;

public class NotificationSettingsActivity extends AppCompatActivity {

	public Context context;
	public LinearLayout loadingLayout;
	public CompoundButton salesSwitch;
	public CompoundButton serviceSwitch;
	public CompoundButton generalSwitch;
	public HashMap settingsMap;

	// Lets the loading task apply the fetched settings
	public static void applySettings(NotificationSettingsActivity activity, HashMap settingsMap)
	{
		activity.applySettings(settingsMap);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notification_settings);

		context = this;

		AnalyticsTracker.trackScreen(this, "Notification Settings");
		AppEventsLogger.newLogger(this).logEvent("Notification Settings", null);

		loadingLayout = (LinearLayout)findViewById(R.id.notification_settings_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		
		salesSwitch = (CompoundButton) findViewById( R.id.notification_settings_sales_switch);
		// Each switch gets a distinct string tag: "0" for sales, "1" for service, "2" for general.
		salesSwitch.setTag("0");
		serviceSwitch = (CompoundButton) findViewById( R.id.notification_settings_service_switch);
		serviceSwitch.setTag("1");
		generalSwitch = (CompoundButton) findViewById( R.id.notification_settings_general_switch);
		generalSwitch.setTag("2");			

		// These listeners are attached before any settings are applied, so switches changed by
		// applySettings also notify their NotificationParams. CompoundButton calls its listener
		// only when the checked state actually changes.
		salesSwitch.setOnCheckedChangeListener(new NotificationParams(this));
		serviceSwitch.setOnCheckedChangeListener(new NotificationParams(this));
		generalSwitch.setOnCheckedChangeListener(new NotificationParams(this));
		
		new NotificationLoadTask(this, null).execute();

		ActivityHelper.setupActionBar(this, false, "Notification Settings");
		BottomNavigationView navigationBar = (BottomNavigationView) findViewById( R.id.NavigationBar );
		ActivityHelper.setupBottomNavigation(this, navigationBar);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.identity, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		
		case R.id.menu_identity_save:
			
			AnalyticsTracker.trackEvent(context, "Notification Settings", "notification_settings", "button_press", "save", "");
			new NotificationSaveTask(this, null).execute();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * A missing key leaves that switch on. A present value must be a String and turns the switch
	 * on only if it equals "true" ignoring case, so "false", "1" or "yes" turn it off. For
	 * example, {"sales":"false"} gives sales off, with service and general on.
	 */
	public final void applySettings(HashMap settingsMap)
	{
		if (settingsMap.containsKey("sales"))
			salesSwitch.setChecked(Boolean.parseBoolean((String)settingsMap.get("sales")));		
		else
			salesSwitch.setChecked(true);
		
		if (settingsMap.containsKey("service"))
			serviceSwitch.setChecked(Boolean.parseBoolean((String)settingsMap.get("service")));
		else
			serviceSwitch.setChecked(true);

		if (settingsMap.containsKey("general"))
			generalSwitch.setChecked(Boolean.parseBoolean((String)settingsMap.get("general")));
		else
			generalSwitch.setChecked(true);
	}
	
}
