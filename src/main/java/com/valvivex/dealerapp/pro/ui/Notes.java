package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import com.facebook.appevents.AppEventsLogger;

public class Notes extends AppCompatActivity
{
	public Context context;
	public EditText notesEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.pro_notes );
		AnalyticsTracker.trackScreen(Notes.this, "Service Notes");
		AppEventsLogger.newLogger(this).logEvent("Service Notes", null);

		context = this;

		ActivityHelper.setupActionBar(this, false, "Notes");

		notesEditText = (EditText) findViewById( R.id.notesEditText );
		// SchedulePelriTixSummary.notes is shared static state and must be non-null here. Only
		// text longer than one character is shown.
		if(SchedulePelriTixSummary.notes.length() > 1){
			notesEditText.setText(SchedulePelriTixSummary.notes);
		}		

		// Set up the bottom navigation bar
		BottomNavigationView navBar = (BottomNavigationView) findViewById( R.id.NavigationBar );
		ActivityHelper.setupNavigationBar(this, navBar);
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.save_menu, menu);
		return super.onCreateOptionsMenu(menu);
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.menu_save:

			String notes = notesEditText.getText().toString();

			// Saving needs more than two characters. Shorter text shows a toast and the screen
			// stays open.
			if( notes.length() > 2 ){
				AnalyticsTracker.trackEvent(context, "My Garage - Schedule Service Guide", "my_garage_schedule_service_guide_service_notes", "button_press", "save", "");
				// The summary screen reads the note back from this static field.
				SchedulePelriTixSummary.notes = notes; 
				finish();
			}
			else
				Toast.makeText( this, "Please enter a message.", Toast.LENGTH_SHORT ).show();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}        
	}
}
