/*
 * Shows a step-by-step inventory search, one filter step at a time. onCreate reads the
 * InventorySearchData from the launching intent. It shows PriceRangeFragment for the PRICE step
 * and InventorySearchFragment for every other step, and fits the action bar with search and next
 * buttons whose listeners receive this activity. advanceSearchStep either moves to the next step's
 * fragment or, on the last step, runs AdvanceSearchTask; searchInventory runs SearchInventoryTask
 * with the built query string. The fields context, loadingLayout and searchData are public, so the
 * listeners and tasks given this activity can reach them. Pressing back hands the current
 * searchData back to the caller.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.facebook.appevents.AppEventsLogger;

import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.accident.data.SearchFilter;
import app.data.util.AnalyticsTracker;
import shared.client.core.pro.ui.inventory.AdvanceSearchTask;
import app.inventory.ui.InventorySearchFragment;
import shared.client.core.pro.ui.inventory.NextClickListener;
import app.inventory.ui.PriceRangeFragment;
import shared.client.core.pro.ui.inventory.SearchClickListener;
import shared.client.core.pro.ui.inventory.SearchInventoryTask;

public class InventorySearchActivity extends AppCompatActivity {
	
	public InventorySearchActivity searchActivity = this;
	public Context context;
	public RelativeLayout loadingLayout;
	
	/**
	 * Filter state for the whole search, read from the intent in onCreate; it is null until then,
	 * so every method that uses it assumes onCreate has run.
	 */
	public InventorySearchData searchData;
	
	/**
	 * GONE rather than INVISIBLE, so the hidden overlay takes no layout space; loadingLayout must
	 * already have been found in onCreate.
	 */
	public void setLoadingVisible(boolean visible){
		if(visible){
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed(){
		
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives searchData with whatever steps were changed here.
		Intent backIntent = new Intent();
		backIntent.putExtra("searchData",searchData);
		
		setResult(RESULT_OK,backIntent);
		
		super.onBackPressed();
	}
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.pro_inventory_search);
        getWindow().setBackgroundDrawable(null);
        context = this;
        AppSettings.getInstance(context);
        
        AnalyticsTracker.trackScreen(this, "Inventory Search Options");
        AppEventsLogger.newLogger(context).logEvent("Inventory Search Options", null);
        
        // The intent must carry a "searchData" parcelable: without it this returns null and the
        // next line throws.
        searchData = this.getIntent().getParcelableExtra("searchData");
        searchData.setContext(context);
        
        // Price step uses its own fragment, every other step the generic search fragment
        if(searchData.getSearchType() != SearchFilter.PRICE){
        	FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragManager.beginTransaction();
            
            Fragment dynFragment = new InventorySearchFragment();
            
            // replace drops any fragment already in the content frame, so the frame holds one
            // step's fragment at a time.
            fragTransaction.replace(R.id.inventory_search_content_frame, dynFragment);
            fragTransaction.commit();
        } else {
        	FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragManager.beginTransaction();
            
            Fragment dynFragment = new PriceRangeFragment();
            
            fragTransaction.replace(R.id.inventory_search_content_frame, dynFragment);
            fragTransaction.commit();
        }
        
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.inventory_search_content_frame);
        
        loadingLayout = (RelativeLayout) findViewById(R.id.proInventorySearchLoadingLayout);
        
        ActionBar actionBar = getSupportActionBar();
        
        LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; its layout params come from setCustomView below.
        View customView = inflater.inflate(R.layout.actionbar_custom_view_search_next, null);

        customView.findViewById(R.id.actionbar_search).setOnClickListener(new SearchClickListener(this));
        customView.findViewById(R.id.actionbar_next).setOnClickListener(new NextClickListener(this));

        // Only the bits in the mask change: the custom view is turned on, and the title and home
        // are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        
        BottomNavigationView navigationBar = (BottomNavigationView) findViewById(R.id.NavigationBar);
		ActivityHelper.setupBottomNavigation(this, navigationBar);
    }
    
    @Override
    public void onResume(){
    	Log.d("TEST","Actvity Search Step: " + searchData.getSearchType().name());
    	super.onResume();
    }
    
    /**
     * Example: on a middle step, the search type moves on, searchData is flagged, and the fragment
     * is chosen the same way as in onCreate. Once isLastSearchType is true, no fragment changes
     * and AdvanceSearchTask runs instead.
     */
    public void advanceSearchStep(){
    	if(!searchData.isLastSearchType()){
    		searchData.advanceSearchType();
            searchData.setFlagged(true);
            
            if(searchData.getSearchType() != SearchFilter.PRICE){
            	FragmentManager fragManager = getSupportFragmentManager();
                FragmentTransaction fragTransaction = fragManager.beginTransaction();
                
                Fragment dynFragment = new InventorySearchFragment();
                
                fragTransaction.replace(R.id.inventory_search_content_frame, dynFragment);
                fragTransaction.commit();
            } else {
            	FragmentManager fragManager = getSupportFragmentManager();
                FragmentTransaction fragTransaction = fragManager.beginTransaction();
                
                Fragment dynFragment = new PriceRangeFragment();
                
                fragTransaction.replace(R.id.inventory_search_content_frame, dynFragment);
                fragTransaction.commit();
            }
    	} else {
    		AdvanceSearchTask searchTask = new AdvanceSearchTask(this);
			searchTask.execute();
    	}
    }
    
    public void searchInventory(){
    	// The activity and the query from buildQueryString(true) are passed as the task's execute
    	// arguments.
    	SearchInventoryTask task = new SearchInventoryTask(this,null);
        task.execute(this,searchData.buildQueryString(true));
    }
    
    public static void showNetworkError(InventorySearchActivity activity){
		// Static and given the activity explicitly; it uses activity.context, which onCreate sets.
		String dialogMessage = activity.getString(R.string.please_try_again_later_);
		String dialogTitle = activity.getString(R.string.no_network_detected);
		
		ActivityHelper.showAlert(activity.context, dialogTitle, dialogMessage);
	}

    /**
     * The price step when the prices leave nothing to choose: no slider, and the title says that
     * no price is set.
     */
    public void showNoPriceFilter(){
    	// These views are not found in onCreate: findViewById searches the whole window, so they
    	// must be in the content shown at the time, or the lookup returns null and the calls
    	// throw.
    	findViewById(R.id.proInventoryPriceSeekBar).setVisibility(View.GONE);
    	TextView priceTitle = (TextView) findViewById(R.id.proInventoryPriceSeekBarTitle);
    	priceTitle.setText(R.string.search_for_cars_unspecified);
    	priceTitle.setVisibility(View.VISIBLE);
    }
}
