/*
 * Shows the advisors stored in AppSettings as a single-choice list and hands row clicks to
 * AdvisorSelectedListener. The listener receives this activity and the same advisor list the
 * adapter was built from. Opening the screen logs it to AnalyticsTracker and the Facebook event
 * logger, and the action bar is set up last.
 */
package com.valvivex.dealerapp.pro.ui.pelritix;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.client.base.core.common.adapters.AdvisorAdapter;
import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.pelritix.AdvisorSelectedListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

/**
 * 
 * Activity in charge of showing on screen a list of advisors so the user can choose one to associate with the Service Guide scheduled.
 *
 */
public class SchedulePelriTixServiceAdvisor extends AppCompatActivity {

	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_service_service_advisor);
		context = this;
		
		AnalyticsTracker.trackScreen(this, "Service Advisor Selector");
		AppEventsLogger.newLogger(this).logEvent("Service Advisor Selector", null);

		getWindow().setBackgroundDrawable(null);

		ListView list = findViewById(R.id.ServiceAdvisorListView);

		// One list object feeds both the adapter and the click listener, so a clicked position
		// points to the same advisor in each.
		List advisors = AppSettings.getAdvisors(context);

		AdvisorAdapter adapter = new AdvisorAdapter(this, android.R.layout.simple_list_item_single_choice, advisors);

		// Rows that take no focus let taps reach the list's item click listener instead of a child
		// view.
		list.setItemsCanFocus(false);
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdvisorSelectedListener(this, advisors));

		ActivityHelper.setupActionBar(this, true, "Service Advisors");
	}

}
