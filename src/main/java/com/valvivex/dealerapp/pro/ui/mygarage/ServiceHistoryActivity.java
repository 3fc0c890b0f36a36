/*
 * Lists the service history records stored for one customer vehicle, building every row in code
 * from the records the DAO returns. The vehicle id, the vehicle name and a mail flag arrive as
 * intent extras. When the flag is set on a fresh start, a pending record built from more extras is
 * inserted first, so the new request shows up in the list. Each row shows a pending or completed
 * stamp, the date formatted by toHtmlDateTime and the service type, and gets its own click
 * listener. Back and the Up button both return to the tab host on its garage tab.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ServiceHistory;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.data.util.AnalyticsTracker;
import app.net.AppConfig;
import app.storage.ServiceHistoryDao;
import app.net.helper.ActivityHelper;
import app.garage.vehicle.ServiceHistoryClickListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class ServiceHistoryActivity extends AppCompatActivity {
    
    
    /**
     * Kept as a field so the intents and helpers built later can use the activity as their
     * Context.
     */
    public Context activityContext = this;
    public String vehicleName;
    public long customerVehicleId;
    public boolean fromMailActivity;
    
    public LinearLayout historyContainer;
    /**
     * Created in a field initializer with the activity as its context; each use below is wrapped
     * by open() and by closing its helper.
     */
    public ServiceHistoryDao database = new ServiceHistoryDao(this);
    /**
     * Static, so a value stored here is shared by every instance of this activity and outlives
     * each one.
     */
    public static ServiceHistory selectedServiceHistory;
    
    /**
     * Raw list of ServiceHistory records; each element is cast when it is read in onCreate.
     */
    public ArrayList serviceHistories;
    
    /**
     * Each row gets its own listener that holds this activity and that row's layout.
     */
    public View.OnClickListener createItemClickListener(LinearLayout layout) {
        return new ServiceHistoryClickListener(this, layout);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, if the tab host is already in the task, the activities above it are
        // closed, and the extra asks it to open on the garage tab; super then finishes this
        // activity.
        Intent backIntent = new Intent(activityContext, ActionBarTabs.class);
        backIntent.putExtra("tab", "my_garage");
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_my_garage_service_history);
        // Clearing the window background means the window paints nothing behind the layout's own
        // background image, which is set below.
        this.getWindow().setBackgroundDrawable(null);

        AnalyticsTracker.trackScreen(this, "Service History List");
        AppEventsLogger.newLogger(this).logEvent("Service History List", null);
        
        ActivityHelper.setupActionBar(this, true, null);
        
        historyContainer = (LinearLayout) this.findViewById(R.id.ServiceHistoryLayout);
        
        // A missing id defaults to 0, and that value is still used as the lookup key below.
        customerVehicleId = this.getIntent().getLongExtra("customerVehicleId", 0);
        vehicleName = this.getIntent().getStringExtra("vehicleName");
        fromMailActivity = this.getIntent().getBooleanExtra("fromMailActivity", false);
        
        // Checking savedInstanceState stops a re-creation, such as a rotation, from inserting the
        // same request a second time.
        if(fromMailActivity && savedInstanceState == null){
            //add to service history
            database.open();
            ServiceHistory history = new ServiceHistory();
            
            history.setCustomerVehicleId(this.getIntent().getLongExtra("customerVehicleId", 0));
            history.setComments(this.getIntent().getStringExtra("comments"));
            // New requests always start as pending; both the list and the detail screen compare
            // this string with "false", ignoring case.
            history.setCompleted( "false");
            history.setServiceType(this.getIntent().getStringExtra("service_type"));
            history.setRequestedDatetime(this.getIntent().getStringExtra("requested_datetime"));
            database.insert(history);
            database.helper.close();
        }
        
        if(serviceHistories != null){
            serviceHistories.clear();
        }
        serviceHistories = new ArrayList();
        database.open();
        // Replaces the empty list just created with the records the DAO finds for this vehicle id.
        serviceHistories = database.findByName(customerVehicleId);
        database.helper.close();
        
        ArrayList histories = serviceHistories;
        // The density converts dp to pixels, and adding 0.5 before truncating rounds the result:
        // at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
        float densityMultiplier = this.getResources().getDisplayMetrics().density;
        
        for(int i = 0; serviceHistories.size() > i; i++){
            
            LinearLayout serviceHistoryItemLayout = new LinearLayout(this);
            // The third argument gives each row a layout weight of 16 inside the container.
            LinearLayout.LayoutParams qSBLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,16);
            serviceHistoryItemLayout.setMinimumHeight((int)(100*densityMultiplier+0.5f));

            // Only the first row gets a 15 dp top margin, which separates the list from the top of
            // the container.
            if(i ==0) qSBLayoutParams.topMargin = (int)(15*densityMultiplier+0.5f);
            
            serviceHistoryItemLayout.setGravity(Gravity.CENTER_VERTICAL);
            serviceHistoryItemLayout.setBackgroundResource(R.drawable.drop_off_info);
            
            //Create the image layout
            LinearLayout imageLayout = new LinearLayout(this);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)(100*densityMultiplier+0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
            imageLayoutParams.gravity = Gravity.CENTER;

            //Create the image view
            ImageView historyStatusImage = new ImageView(this);
            historyStatusImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            
            //Set the correct image
            if(((ServiceHistory) histories.get(i)).getCompleted().equalsIgnoreCase("false")){
                
                historyStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.service_history_pending_stamp));
                
            } else {
                
                historyStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.service_history_completed_stamp));
            }
            
            imageLayout.addView(historyStatusImage);
            serviceHistoryItemLayout.addView(imageLayout, imageLayoutParams);
            
            LinearLayout qSBTextAreaLayout = new LinearLayout(this);
            LinearLayout.LayoutParams qSBTextAreaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            qSBTextAreaLayout.setOrientation(LinearLayout.VERTICAL);


            LinearLayout.LayoutParams titleParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams1.setMargins((int)(15*densityMultiplier+0.5f), 0, 0, 0);
            TextView qSBTitleTextView1 = new TextView(this);
            // toHtmlDateTime turns the stored date into markup, and Html.fromHtml parses it so
            // that the small and italic tags take effect.
            qSBTitleTextView1.setText(Html.fromHtml(toHtmlDateTime(((ServiceHistory) histories.get(i)).getDate())));
            qSBTitleTextView1.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            qSBTitleTextView1.setTextColor(getResources().getColor(android.R.color.black));
            qSBTextAreaLayout.addView(qSBTitleTextView1, titleParams1);

            LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams1.setMargins((int)(15*densityMultiplier+0.5f), 0, 0, 0);
            TextView qSBTextTextView1 = new TextView(this);
            qSBTextTextView1.setText(((ServiceHistory) histories.get(i)).getServiceType());
            qSBTextTextView1.setTextAppearance(this, android.R.style.TextAppearance_Small);
            qSBTextTextView1.setTextColor(getResources().getColor(android.R.color.darker_gray));
            qSBTextAreaLayout.addView(qSBTextTextView1, textParams1);
            serviceHistoryItemLayout.addView(qSBTextAreaLayout, qSBTextAreaLayoutParams);
            
            serviceHistoryItemLayout.setOnClickListener(createItemClickListener(serviceHistoryItemLayout));
            // The row id is the row's position in the list, which ties the row back to its record
            // in serviceHistories.
            serviceHistoryItemLayout.setId(i);
            
            // Rows are appended in the order the DAO returned them.
            historyContainer.addView(serviceHistoryItemLayout, qSBLayoutParams);
        }
        
        ImageView serviceHistoryBackground = (ImageView) findViewById(R.id.ServiceHistoryBGLayout);
        serviceHistoryBackground.setImageBitmap(AppConfig.getBackgroundBitmap(activityContext));
        getSupportActionBar().setTitle(R.string.completed_service_items);
        
        ActivityHelper.setupBottomNavigation(this, (BottomNavigationView) findViewById(R.id.NavigationBar));
        
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // There is no break, so after the tab host is started the call still reaches the
        // superclass handler, as every other item does.
        switch(item.getItemId()){
            case android.R.id.home:
                Intent upIntent = new Intent(activityContext, ActionBarTabs.class);
                upIntent.putExtra("tab", "my_garage");
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
        }
        return super.onOptionsItemSelected(item);
        
    }

    
    /**
     * Splits on runs of whitespace, so the input must not be null. For example, "Monday 3:00 PM"
     * has three words and becomes "Monday <small><i>3:00 PM</small></i>".
     */
    public String toHtmlDateTime(String datetime){
    	
    	// This fixed phrase is matched ignoring case and returned as is, before any splitting.
    	if(datetime.equalsIgnoreCase("Next Best Date/Time")){
    		
    		return datetime;
    		
    	} else {
    		/*
    		 * A three-word value, or a four-word value ending in "afternoon",
    		 * keeps its first word plain and shows the rest small and italic.
    		 * Anything else is returned unchanged.
    		 */
    		String[] dateTimeArray1 = datetime.split("\\s+");

    		if(dateTimeArray1.length == 3){
    			
    			return dateTimeArray1[0] + " <small><i>" + dateTimeArray1[1] + (" ") + dateTimeArray1[2] + "</small></i>";
    			
    		} else if ((dateTimeArray1.length == 4) && (dateTimeArray1[3]).equalsIgnoreCase("afternoon")){
    			
    		
    			return dateTimeArray1[0] + " <small><i>" + dateTimeArray1[1] + " " + dateTimeArray1[2] + (" ") + dateTimeArray1[3] + "</small></i>";
    			
 
    		} else {
    			
    			return datetime;
    		}
    		
    	}
    	
    }

    
}
