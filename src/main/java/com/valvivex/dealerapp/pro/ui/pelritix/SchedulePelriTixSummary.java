/*
 * Shows the last screen of the service-scheduling guide. It takes the date, time, service items
 * and vehicle name from the intent, loads that vehicle's record, and lists option rows for a
 * rental or loaner, a service advisor and notes. onResume refreshes the customer name, the vehicle
 * details and the static summaryItems values, so choices made on other screens appear when the
 * user returns. Submission runs through two background tasks: a drop-off task started by
 * submitSchedule and a schedule task started from onSuccess. The activity stays registered as
 * ActivityHelper's migration listener until it is destroyed.
 */
package com.valvivex.dealerapp.pro.ui.pelritix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import app.data.model.AboutUsContent;
import app.net.AppConfig;
import app.net.UserPrefs;
import app.storage.VehicleDataSource;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.client.core.feature.common.adapter.ScheduleOptionsAdapter;
import app.data.util.AnalyticsTracker;
import app.data.util.MigrationListener;
import app.pelritix.NewVehicleDropOffTask;
import app.client.core.feature.screens.serviceguide.ServiceItemClickListener;
import app.client.core.feature.screens.serviceguide.PrivacyPolicyClickListener;
import app.client.core.feature.screens.serviceguide.SummaryCancelClickListener;
import app.client.core.feature.screens.serviceguide.SummaryNextClickListener;
import app.client.core.feature.screens.serviceguide.LocationClickListener;
import app.client.core.feature.screens.serviceguide.SubmitScheduleTask;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class SchedulePelriTixSummary extends AppCompatActivity implements MigrationListener {
	
	/**
	 * Initialised with this during construction, so it can be used in onCreate before any view
	 * exists.
	 */
	public Context context = this;
	public TextView nameText;
	public TextView locationText;
	public LinearLayout locationLayout;
	public View nextButton;
	public String date;
	public String time;
	public String dateTimeType;
	public String timePeriod;
	public ArrayList serviceItems;
	public ArrayList optionItems;
	public RelativeLayout sendingLayout;
	public ScheduleOptionsAdapter optionsAdapter;
	public CompoundButton checkBox;
	public boolean showAdvisorOption;
	public String loanerType;
	public String vehicleName;
	public String screenTitle;
	public String vehicleQuery;
	public String analyticsScreen;
	public TextView vehicleText;
	public Vehicle vehicle;
	public TextView odometerText;
	public TextView serviceItemsText;
	public TextView dateTimeText;

	//Scheduler parameters
	public boolean schedulerEnabled;
	public String editModeFlag = "false";
	/**
	 * Id of the drop-off being edited; onCreate sets it to "0" when the intent carries none.
	 */
	public String dropOffId = "";
	/** Rental/loaner row switched to Yes (ServiceItemClickListener). */
	public boolean loanerRequested;
	
	/**
	 * Static values shown beside the option rows, rebuilt on every resume in the order loaner
	 * answer, advisor name, notes, skipping the parts that are not shown.
	 */
	public static ArrayList summaryItems = new ArrayList();
	/**
	 * Static, so a note set on another screen is still here when this one resumes.
	 */
	public static String notes = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_service_guide_summary);
		
		AnalyticsTracker.trackScreen(this, "Service Guide Summary");
		AppEventsLogger.newLogger(this).logEvent("Service Guide Summary", null);
		
		//Setup the Action Bar
		ActivityHelper.setupActionBar(this, false, "Schedule Service");
		findViewById(R.id.actionbar_cancel).setOnClickListener(new SummaryCancelClickListener(this));
		nextButton = findViewById(R.id.actionbar_next);
		nextButton.setOnClickListener(new SummaryNextClickListener(this));
		
		//Get Date and Time from previous activity
		date = getIntent().getStringExtra("date");
		Log.d("TEST", "Date now is: " + date);
		time = getIntent().getStringExtra("time");
		dateTimeType = getIntent().getStringExtra("dateTimeType");
		timePeriod = getIntent().getStringExtra("timePeriod");
		// The chosen items arrive as a string list; joinServiceItems turns them into one line.
		serviceItems = getIntent().getStringArrayListExtra("chosenServiceItems");
		vehicleName = getIntent().getStringExtra("vehicleName");

		VehicleDataSource vehicleDS = new VehicleDataSource(this);
		vehicleDS.openDatabase();
		// The vehicle is looked up by the name from the intent, and its fields are read right
		// below and in onResume, so the name must match a stored vehicle.
		vehicle = vehicleDS.getVehicleByName(vehicleName);
		dropOffId = getIntent().getStringExtra("vehicleDropOffId");
		if (dropOffId == null) {
			dropOffId = "0";
		}

		// Builds a path-style suffix for analytics: year 2019, make A, model B and customer
		// vehicle id 7 give "/year=2019/make=A/model=B/customer_vehicle_id=7". The id part is left
		// out when the id is 0 or less.
		StringBuilder query = new StringBuilder();
		query.append("/year=").append(vehicle.getYear());
		query.append("/make=").append(vehicle.getMake());
		query.append("/model=").append(vehicle.getModel());
		if (vehicle.getCustomerVehicleId() > 0L) {
			query.append("/customer_vehicle_id=").append(vehicle.getCustomerVehicleId());
		}
		vehicleQuery = query.toString();
		screenTitle = "My Garage - Schedule Service Guide";
		
		if (getIntent().getBooleanExtra("editMode", false)) {
			analyticsScreen = "my_garage_schedule_service_guide_edit";
		} else {
			analyticsScreen = "my_garage_schedule_service_guide";
		}
		
		loanerType = AppSettings.getInstance(this).loanerType; //get loaner type from settings
		
		// The advisor row appears only when there is more than one advisor to pick from and the
		// guide is not editing an existing appointment.
		if (AppSettings.getAdvisors(context).size() > 1 && !getIntent().getBooleanExtra("editMode", false)) {
			showAdvisorOption = true;
		} else {
			showAdvisorOption = false;
		}
		
		// Row order is a rental or loaner row (only for those two loaner types), then the advisor
		// row if shown, then Notes, which is always added last.
		optionItems = new ArrayList();
		
		if(loanerType.equals("rental")) {
			optionItems.add(getString(R.string.request_a_rental));
		} else if (loanerType.equals("loaner")) {
			optionItems.add(getString(R.string.need_a_loaner_));
		}
		
		if(showAdvisorOption) {			
			optionItems.add(getString(R.string.service_advisor));
		} 
		optionItems.add("Notes");
		
		
		nameText = (TextView)findViewById(R.id.SchedulePelriTix4Name);
		locationText = (TextView)findViewById(R.id.SchedulePelriTix4Location);
		locationLayout = (LinearLayout)findViewById(R.id.SchedulePelriTix4LocationLayout);
		vehicleText = (TextView)findViewById(R.id.SchedulePelriTix4Vehicle);
		odometerText = (TextView)findViewById(R.id.SchedulePelriTix4Odometer);
		serviceItemsText = (TextView)findViewById(R.id.SchedulePelriTix4ServiceItems);
		dateTimeText = (TextView)findViewById(R.id.SchedulePelriTix4DateTime);
		sendingLayout = (RelativeLayout)findViewById(R.id.SchedulePelriTix4SendingImage);
		ScrollView summaryView = (ScrollView)findViewById(R.id.SchedulePelriTix4ScrollView);
		ListView listView = (ListView)findViewById(R.id.SchedulePelriTix4ListView);
		optionsAdapter = new ScheduleOptionsAdapter(this, R.layout.schedule_service_list_item, optionItems);
		listView.setAdapter(optionsAdapter);
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
		
		TextView privacyText = (TextView)findViewById(R.id.SchedulePelriTix4ShowPrivacyPolicy);
		privacyText.setText(Html.fromHtml(getString(R.string.show_privacy_policy)));
		privacyText.setOnClickListener(new PrivacyPolicyClickListener(this));

		schedulerEnabled = ActivityHelper.isFeatureEnabled(context, "vsm_scheduler");
		
		//Register this instance as the current listener
		ActivityHelper.migrationListener = this;
	}
	
	@Override
	public void onResume() {
		// The name comes from the UserData preferences; a missing first name shows as
		// "notAvailable".
		SharedPreferences prefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);
		String firstName = prefs.getString("firstName", "notAvailable");
		String lastName = prefs.getString("lastName", "");
		
		nameText.setText(firstName + " " + lastName);
		vehicleText.setText(vehicleName);
		odometerText.setText(vehicle.getOdometer());
		serviceItemsText.setText(joinServiceItems());
		dateTimeText.setText(date);	

		summaryItems.clear();
		
		// The loaner answer is added for any loaner type other than "none", in any letter case,
		// and reads "Yes" or "No" from loanerRequested.
		if(!loanerType.equalsIgnoreCase("none")) {
			summaryItems.add(loanerRequested ? "Yes" : "No");
		}
		
		if(showAdvisorOption) {
			summaryItems.add(AppSettings.getCurrentAdvisor(context).name);
		} 
		
		// A note must have at least two characters to be shown; "" or a single character shows the
		// no-notes text instead.
		if (notes.length() > 1) {
			summaryItems.add(notes);
		} else {
			summaryItems.add(getString(R.string.no_notes));
		}
		
		//Show Location selector
		if (AppConfig.isMultiLocation(context) == true) {
			locationLayout.setVisibility(View.VISIBLE);
			// The request goes to the profile's location (the one the picker sets), else the selected one.
			AboutUsContent preferred = AppSettings.findLocation(context, String.valueOf(UserPrefs.getPreferredLocationDefault(context)));
			locationText.setText((preferred != null ? preferred : AppSettings.getInstance(context)).name);
			locationLayout.setOnClickListener(new LocationClickListener(this));
		}


		
		// Redraws the option rows after summaryItems is rebuilt.
		optionsAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	

	public void showDropOffError() {
		// Shows a try-again-later error dialog when a drop-off cannot be set up.
		String message = getString(R.string.we_can_t_set_up_your_vehicle_drop_off_at_this_time_);
		ActivityHelper.showErrorDialog(context, getString(R.string.try_again_later_), message);
	}
	
	public final void submitSchedule() {
			// Starts the drop-off task in the background, passing this activity and null.
			new NewVehicleDropOffTask(this, null).execute();

	}
	

	
	
	/** Id of the chosen service advisor, sent the way the drop-off sends it ("0", none, as ""). */
	public final String selectedAdvisorId() {
		String id = AppSettings.getCurrentAdvisor(context).id;
		// Id "0" gives "" and id "15" gives "15"; the comparison ignores case.
		return id.equalsIgnoreCase("0") ? "" : id;
	}

	public final void reportAction() {
		String action = "";

		// Builds, for example, "appointment_created/year=2019/make=A/model=B" for a new
		// appointment, or "appointment_edited" plus the same suffix when the intent's editMode
		// flag is true.
		if (getIntent().getBooleanExtra("editMode", false)) {
			action = "appointment_edited";
		} else {
			action = "appointment_created";
		}
		action += vehicleQuery;
		AnalyticsTracker.trackEvent(context, screenTitle, analyticsScreen, "action_result", action, "");
	}

	@Override
	public void onSuccess() {
		// Called through the listener registered in onCreate; it starts the schedule submission
		// task.
		new SubmitScheduleTask(this, null).execute();
	}

	@Override
	public void onCancel() {
		// Returns to the tabs screen on its My Garage tab; FLAG_ACTIVITY_CLEAR_TOP closes the
		// activities above an existing tabs instance in the task.
		Intent intent = new Intent(this, ActionBarTabs.class);
		intent.putExtra("tab", "my_garage");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Clears the static listener only if it still points here, so a newer summary screen that
		// registered itself is not unhooked.
		if (ActivityHelper.migrationListener == this) {
			ActivityHelper.migrationListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Joins the items with ", ": ["Oil", "Tires", "Wipers"] gives "Oil, Tires, Wipers", and an
	 * empty list gives "". Each pass bumps i to test whether the current item is the last, then
	 * steps it back before get, so the loop's own i++ still advances by one.
	 */
	public final String joinServiceItems() {
		String str = "";
		for(int i = 0; serviceItems.size() > i; i++) {
			if(++i != serviceItems.size()) {
				str = str + (String) serviceItems.get(--i) + ", ";
			} else {
				str = str + (String) serviceItems.get(--i);
			}
		}
		return str;
	}

}
