/*
 * Shows one service history record passed in as a parcelable intent extra: its service type, date
 * and comments. Depending on the record's completed value, it then shows either a completed stamp
 * or a mark-complete button, whose listener is built around this activity. The options menu offers
 * delete, which removes the record through the DAO and opens the history list for the same
 * vehicle, and Up, which finishes this activity.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ServiceHistory;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.data.util.AnalyticsTracker;
import app.net.AppConfig;
import app.storage.ServiceHistoryDao;
import app.net.helper.ActivityHelper;
import app.garage.vehicle.ServiceHistoryToggleListener;
import com.facebook.appevents.AppEventsLogger;

public class ServiceHistoryDetailActivity extends AppCompatActivity {
    
    public Context activityContext = this;
    public ServiceHistory serviceHistory;
    /**
     * Created in onCreate and opened and closed around each use.
     */
    public ServiceHistoryDao database;
    
    public TextView serviceTypeView;
    public TextView dateView;
    public TextView commentsView;
    public Button markCompleteButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_my_garage_service_history_item);
        this.getWindow().setBackgroundDrawable(null);

        AnalyticsTracker.trackScreen(this, "Service History Detail");
        AppEventsLogger.newLogger(this).logEvent("Service History Detail", null);

        database = new ServiceHistoryDao(this);
        
        // The whole screen depends on this extra; every text and the completed check below read
        // from it.
        serviceHistory = getIntent().getParcelableExtra("serviceHistory");
        
        ImageView myGaragePurchasedVehicleBack = (ImageView) findViewById(R.id.myGarageServiceHistoryDetailBackground);
        ActivityHelper.setupActionBar(this, false, null);
        myGaragePurchasedVehicleBack.setImageBitmap(AppConfig.getBackgroundBitmap(activityContext));
        
        serviceTypeView = (TextView) findViewById(R.id.myGarageServiceHistoryDetailServiceType);
        dateView = (TextView) findViewById(R.id.myGarageServiceHistoryDetailDate);
        commentsView = (TextView) findViewById(R.id.myGarageServiceHistoryDetailComments);
        
        markCompleteButton = (Button) findViewById(R.id.myGarageServiceHistoryDetailBtn);
        markCompleteButton.setOnClickListener(new ServiceHistoryToggleListener(this));
        
        
        serviceTypeView.setText(serviceHistory.getServiceType());
        dateView.setText(serviceHistory.getDate());
        commentsView.setText(serviceHistory.getComments());
        
        //Mark it as completed i.e. show stamp , hide complete mark button
        ImageView completeImageView = (ImageView) findViewById(R.id.myGarageServiceHistoryDetailCompleted);
        
        // Only "false", ignoring case, counts as pending: the stamp is hidden and the button is
        // offered. Otherwise the stamp stays visible, and the button is blanked, made unclickable
        // and given a translucent background.
        if(serviceHistory.getCompleted().equalsIgnoreCase("false")){
            
            completeImageView.setVisibility(View.GONE);
            markCompleteButton.setText(R.string.mark_complete); 
            markCompleteButton.setVisibility(View.VISIBLE);
            
            
        } else {
            markCompleteButton.setText("");
            markCompleteButton.setClickable(false);
            markCompleteButton.setBackgroundColor(getResources().getColor(R.color.transparentWhiteSecondary));
        }
        
        ActivityHelper.setupBottomNavigation(this, (BottomNavigationView) findViewById(R.id.NavigationBar));    	
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create options menu for the detail view
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated delete and edit items appear in the menu.
        inflater.inflate(R.menu.delete_edit_menu, menu);
        
        return true;
    }
    
    /**
     * Only delete and Up are handled here; every other item, edit included, goes straight to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
        case R.id.menu_delete:
            database.open();
            database.deleteByDate(serviceHistory);
            database.helper.close();
            // Only the vehicle id is passed, so the list opens with its mail flag false, inserts
            // nothing and rebuilds its rows from the DAO.
            Intent myGarageIntent = new Intent(this, ServiceHistoryActivity.class);
            myGarageIntent.putExtra("customerVehicleId", serviceHistory.getCustomerVehicleId());
            startActivityForResult(myGarageIntent, 0);
            break;
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    		
}
