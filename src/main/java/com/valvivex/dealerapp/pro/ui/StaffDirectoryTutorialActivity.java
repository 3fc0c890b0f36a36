package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.AppConfig;
import app.net.helper.ActivityHelper;
import app.core.main.shared.data.adapter.StaffListAdapter;
import app.core.main.shared.ui.StaffSaveTask;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lets the user choose team members from the staff directory.
 */
public class StaffDirectoryTutorialActivity extends AppCompatActivity {

	public StickyListHeadersListView listView;
	public List staffList;
    public StaffListAdapter staffAdapter;
	
	public Context context;
	
	
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_staff_directory_tutorial);
	        
	        listView = (StickyListHeadersListView) findViewById(R.id.StaffDirectoryTutorialActivityListView);
	        context = this;
	        // The action bar title is a fixed English string, not a resource.
	        ActivityHelper.setupActionBar(this, false, "Choose Team Members");

	        populateList();
	        
	        
	    }


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.identity, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_identity_save:
            // Saving runs in StaffSaveTask. Returning true marks the menu item as handled.
            new StaffSaveTask(this, null).execute();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	


	
	
	/**
	 * Method for staffList population
	 */
	public void populateList(){
        // The staff list is read again from AppConfig on every call.
        staffList = AppConfig.getStaffList(context);
        // Each row uses the single-choice list layout.
        staffAdapter = new StaffListAdapter(this, android.R.layout.simple_list_item_single_choice, staffList);
        listView.setAdapter(staffAdapter);
	}
}
