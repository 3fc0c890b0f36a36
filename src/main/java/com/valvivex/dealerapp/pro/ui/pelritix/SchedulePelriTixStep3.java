/*
 * Runs the third step of the service-scheduling guide, where the user picks when the visit should
 * happen: at the next best slot, on a specific date, or on a specific date and time. onCreate
 * builds the three-choice list and the date and time rows, then publishes itself and those views
 * through static fields. That lets the static picker methods, and the listeners and picker
 * fragments wired up here, reach the same state. The statics are reset on each create. When a
 * later screen started with request code 1 reports a cancel, this step passes the cancel back and
 * closes.
 */
package com.valvivex.dealerapp.pro.ui.pelritix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valvivex.dealerapp.R;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.client.core.feature.screens.serviceguide.DatePickerFragment;
import app.client.core.feature.screens.serviceguide.TimeSlotClickListener;
import app.client.core.feature.screens.serviceguide.CancelClickListener;
import app.client.core.feature.screens.serviceguide.NextClickListener;
import app.client.core.feature.screens.serviceguide.TimePickerFragment;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class SchedulePelriTixStep3 extends AppCompatActivity {
	
	/**
	 * Labels for the single-choice list, filled in onCreate after the adapter is built; as an
	 * instance field it starts empty for each new activity, so the three labels are not added
	 * twice.
	 */
	public final ArrayList options = new ArrayList();
	
	/**
	 * Set to this activity in onCreate; the static picker methods cast it to FragmentActivity to
	 * get its fragment manager, so they need onCreate to have run first.
	 */
	public static Context activity; 

	public String nextBestOption;
	public String specificDateOption;
	public String specificDateTimeOption;

	public static LinearLayout dateLayout;
	public static LinearLayout timeLayout;
	public static TextView dateText;
	public static TextView timeText;

	public static boolean timeSelected = false;
	public static String selectedLabel;
	public static boolean timePickerShown = false;
	public static int selectedOption = 0;
	public static String savedDate = "";
	public static String savedTime = "";
	public static String savedPeriod = "";
	public static int selectedHour;
	public static int selectedMinute = 0;
	public static int pendingHour = 0;
	public static int pendingMinute = 0;
	/**
	 * Static, so onCreate clears it before adding the three period labels; without the clear, each
	 * new guide would append another morning, afternoon and late-afternoon set.
	 */
	public static ArrayList timePeriods = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AnalyticsTracker.trackScreen(this, "Service Guide Date Time");
		AppEventsLogger.newLogger(this).logEvent("Service Guide Date Time", null);
		
		setContentView(R.layout.schedule_service_guide3);
		
		nextBestOption = getString(R.string.at_the_next_best_date_and_time);
		specificDateOption = getString(R.string.on_a_specific_date);
		specificDateTimeOption = getString(R.string.on_a_specific_date_and_time);
		
		ActivityHelper.setupActionBar(this, false, "Schedule Service");
		
		ListView listView = (ListView)findViewById(R.id.SchedulePelriTix3ListView);
		// The adapter shows the options list, whose three labels are added further down in
		// onCreate.
		ArrayAdapter listAdapter = new ArrayAdapter(this, R.layout.basic_radial_list_item, options);
		listView.setItemsCanFocus(false);
		// Single-choice mode keeps just one of the three rows checked at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new TimeSlotClickListener(this));
		
		dateLayout = (LinearLayout)findViewById(R.id.SchedulePelriTix3DateLayout);
		dateText = (TextView)findViewById(R.id.SchedulePelriTix3Date);
		timeLayout = (LinearLayout)findViewById(R.id.SchedulePelriTix3TimeLayout);
		timeText = (TextView)findViewById(R.id.SchedulePelriTix3Time);
		
		findViewById(R.id.actionbar_cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.actionbar_next).setOnClickListener(new NextClickListener(this));
		
		activity = this;
		// The statics outlive the last guide: a new one starts with no date or time chosen.
		selectedOption = 0;
		savedDate = savedTime = savedPeriod = "";
		timeSelected = timePickerShown = false;
		
		options.add(nextBestOption);
		options.add(specificDateOption);
		options.add(specificDateTimeOption);
		
		timePeriods.clear();
		timePeriods.add(getString(R.string.morning));
		timePeriods.add(getString(R.string.afternoon)); 
		timePeriods.add(getString(R.string.late_afternoon));
	}
	
    //convert hour/min to a 12-hour time string with period
	public static String formatTime(int hour, int minute) {
		// Maps the 24-hour hour to 12-hour form: 13:05 becomes "1:05 PM", 12:00 stays "12:00 PM",
		// 0:30 becomes "12:30 AM" and 9:07 gives "9:07 AM"; the minute is zero-padded to two
		// digits.
		String period = "AM";
		if(hour>12) {
			hour = hour - 12;
			period = "PM";
		} else if(hour == 12) { // set to PM
			period = "PM";
		} else if(hour == 0) { // midnight
			hour = 12;
		}
		// format minute, add extra zero if need to
		String minuteFormatted;
		if (minute < 10) {
			minuteFormatted = "0" + minute;
		} else {
			minuteFormatted = String.valueOf(minute);
		}
		return hour + ":" + minuteFormatted + " " + period;
	}
	
    //show date picker
	public static void showDatePickerDialog(View v) {
		DialogFragment dFragment = new DatePickerFragment();
		// Show the dialog fragment
		dFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), "datePicker");
	}

    //show time picker
	public static void showTimePickerDialog(View v) {
		DialogFragment tFragment = new TimePickerFragment();
		// While a picker is open the flag is set, so a second tap opens no second picker.
		// TimePickerFragment clears it when the picker closes.
		if(!timePickerShown) {
			tFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), "timePicker");
		}
		// The flag is set whether or not this call showed the picker.
		timePickerShown = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					// Only request code 1 with RESULT_OK is handled; any other result leaves this
					// step open.
					boolean cancelButtonPress = data.getBooleanExtra("cancelButtonPressed", false);
					// A cancel from the next screen is forwarded to this step's caller with the
					// same extra, and this step finishes, so a cancel unwinds the guide one screen
					// at a time.
					if(cancelButtonPress == true) {
						Intent success = new Intent();
						success.putExtra("cancelButtonPressed", true);
						setResult(RESULT_OK, success);
						finish();
					}
					break;
			}
	    }
	}

}
