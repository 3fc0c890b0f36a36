/*
 * Shows vehicles in a RecyclerView in one of two modes, chosen by the "newOrUsed" extra.
 * "favorites" reads vehicles from the local FavoritesStore. Any other value fetches pages with
 * InventoryLoadTask, using a URL from buildQueryUrl built from locations, the new/used filter,
 * extra query text, the page number and the sort order. The sort dropdown, scroll and item-touch
 * listeners are each handed this activity, whose public fields hold the list state. onResume
 * re-reads favorites and switches to a "new" inventory fetch when there are none. onDestroy starts
 * a cleanup task if the screen was ever resumed.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.BottomNavigationViewBehavior;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.storage.FavoritesStore;
import app.net.helper.ActivityHelper;
import app.accident.data.RecyclerTouchListener;
import app.main.shared.core.data.adapter.InventoryAdapter;
import app.data.util.AnalyticsTracker;
import app.main.shared.core.ui.inventory.InventoryCleanupTask;
import app.main.shared.core.ui.inventory.InventoryItemClickListener;
import app.main.shared.core.ui.inventory.InventoryLoadTask;
import app.inventory.ui.InventoryScrollListener;
import app.main.shared.core.ui.inventory.InventorySortClickListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class InventoryListViewActivity extends AppCompatActivity {
	
	/**
	 * The adapter is built on this list. resetAndLoad clears it in place, while the favorites
	 * paths replace the reference with the list read from the store.
	 */
	public ArrayList vehicles = new ArrayList();
	public InventoryAdapter inventoryAdapter;
	public Context context;
	public RecyclerView inventoryList;
	public RelativeLayout noInventoryLayout;
	public FavoritesStore favoritesDb;
	
	
	/**
	 * Set by onResume and checked by onDestroy, so the cleanup task runs only for a screen that
	 * reached the resumed state.
	 */
	public boolean hasResumed;

	/**
	 * Guards the divider, because setupRecyclerView runs repeatedly and each addItemDecoration
	 * call would stack another divider.
	 */
	public boolean dividerAdded;
	
	public String newOrUsed;
	/**
	 * Overwritten in onCreate by the "appendString" extra, which may be null. buildQueryUrl checks
	 * for null.
	 */
	public String extraQuery = "";
	public String query;
	public int numOfVehicles;
	public boolean isSearch;
	public String sortOrder;
	/**
	 * Page numbers start at 1 and are sent as the page parameter.
	 */
	public int page = 1;
	public int pageSize = 20;
	
	public ProgressBar progressBar;
	/**
	 * Logs the sort press with the current order, for example "order=year_DESC".
	 */
	public static void trackSortPress(InventoryListViewActivity activity) {
		AnalyticsTracker.trackEvent(activity.context, "Inventory", "inventory_list", "button_press", "sort", "order=" + activity.sortOrder);
	}
	
	  /**
	   * Returns to page 1 and empties the list. Outside favorites mode, it builds a new adapter on
	   * the emptied list, starts a load for the page-1 URL and reattaches the list. In favorites
	   * mode, it only empties the list.
	   */
	  public static void resetAndLoad(InventoryListViewActivity activity){
		    activity.page = 1;
	    	activity.vehicles.clear();
	    	if (!activity.newOrUsed.equals("favorites")) {
				activity.inventoryAdapter = new InventoryAdapter(activity, R.layout.pro_inventory_list_item, activity.vehicles);
				InventoryLoadTask task = new InventoryLoadTask(activity, null);
		    	task.execute(activity.buildQueryUrl());
				activity.setupRecyclerView();
	    	}
	    }
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pro_inventory_list_view);
			
			context = this;
			AnalyticsTracker.trackScreen(context, "Inventory List");
			AppEventsLogger.newLogger(context).logEvent("Inventory List", null);

			// Default order before any dropdown choice. It matches the first dropdown entry,
			// newest year first.
			sortOrder = "year_DESC";
			
			progressBar = (ProgressBar) findViewById(R.id.inventoryProgressBarLayout);
			// Shows the progress bar and hides the list until data is present. The favorites
			// branch below swaps them at once.
			progressBar.setVisibility(View.VISIBLE);
			noInventoryLayout = ((RelativeLayout) findViewById(R.id.inventoryNoInventoryLayout));

			inventoryList = (RecyclerView) findViewById(R.id.inventorylistView);
			inventoryList.setVisibility(View.GONE);
			

			

			// This extra must be present, because equals is called on it here and in later
			// methods.
			newOrUsed = getIntent().getStringExtra("newOrUsed");
			extraQuery = getIntent().getStringExtra("appendString");
			numOfVehicles = getIntent().getIntExtra("numOfVehicles", 0);
			isSearch = getIntent().getBooleanExtra("isSearch", false);
			
			favoritesDb = new FavoritesStore(this);

			vehicles.clear();
			if (newOrUsed.equals("favorites")) {
				// The store is opened, read and closed before the list is attached. The returned
				// list stays usable after close.
				favoritesDb.open();
				vehicles = favoritesDb.getFavorites();
				inventoryAdapter = new InventoryAdapter(this, R.layout.pro_inventory_list_item, vehicles);
				favoritesDb.database.close();
				setupRecyclerView();
				inventoryList.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			
		  	  	 //action bar
	        ActionBar actionBar = getSupportActionBar();
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setTitle("");

		    // The sort dropdown is offered only outside favorites mode. The order of entries is
		    // the position the sort listener receives.
		    if (!newOrUsed.equals("favorites")) {
			    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			    String[] sorts = new String[] {      
			    		getString(R.string.year_new_to_old_),
			    		getString(R.string.year_old_to_new_),
			    		getString(R.string.make_a_z_),
			    		getString(R.string.make_z_a_),
			    		getString(R.string.model_a_z_),
			    		getString(R.string.model_z_a_),
			    		getString(R.string.miles_high_to_low_),
			    		getString(R.string.miles_low_to_high_),
			    		getString(R.string.price_high_to_low_),
			    		getString(R.string.price_low_to_high_)};
			    
			    ArrayAdapter actionBarAdapter = new ArrayAdapter(getApplicationContext(), R.layout.pro_inventory_sort_list_item_closed, sorts);
			    actionBarAdapter.setDropDownViewResource(R.layout.pro_inventory_sort_list_item);
			    actionBar.setListNavigationCallbacks(actionBarAdapter, new InventorySortClickListener(this));
				
			    } 
			
		    inventoryList.addOnScrollListener(new InventoryScrollListener(this));
		    inventoryList.addOnItemTouchListener(new RecyclerTouchListener(context, inventoryList, new InventoryItemClickListener(InventoryListViewActivity.this)));

			BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.NavigationBar);
			ActivityHelper.setupBottomNavigation(this, bottomNavigationView);
			CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
			// Attaches the behavior to the bar's CoordinatorLayout parameters, so the coordinator
			// applies it during layout and scrolling.
			layoutParams.setBehavior(new BottomNavigationViewBehavior());


		}
		
	    @Override
	    public void onDestroy() {
	        // Skips cleanup for a screen destroyed before its first onResume.
	        if (hasResumed) {
	        	new InventoryCleanupTask(this, null).execute();
	        }
	        super.onDestroy();
	    }
	    
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			//Go back to the tab page when the up icon is clicked.
			if (item.getItemId() == android.R.id.home) {
				// Up opens ActionBarTabs on tab 1 instead of finishing this screen.
				Intent i = new Intent(this, ActionBarTabs.class);
		        i.putExtra("tab", 1);
		        startActivityForResult(i, 0);
			}

			return super.onOptionsItemSelected(item);

		}
		
	    @Override
	    public void onResume() {
	    	ActionBar ad = getSupportActionBar();

	    	// Favorites are re-read on every resume, so changes made elsewhere show on return.
	    	if (newOrUsed.equals("favorites")) {
	    		favoritesDb.open();
	    		vehicles = favoritesDb.getFavorites();
				favoritesDb.database.close();
				if (vehicles.size() > 0) {
					inventoryList.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
		    		inventoryAdapter = new InventoryAdapter(this, R.layout.pro_inventory_list_item, vehicles);
		    		String s = getString(R.string.favorites);
		    		s += " (" + vehicles.size() + ")";
		    		ad.setTitle(s);
				} else {
					// Switching to "new" lasts for the rest of this screen. buildQueryUrl,
					// resetAndLoad and later resumes then act as an inventory list filtered to new
					// vehicles.
					newOrUsed = "new";
					inventoryAdapter = new InventoryAdapter(this, R.layout.pro_inventory_list_item, vehicles);
					InventoryLoadTask task = new InventoryLoadTask(this, null);
		    	  	task.execute(buildQueryUrl());
					ad.setTitle(getString(R.string.no_favorites_selected));
					ad.setSubtitle(getString(R.string.browse_our_inventory_to_find_a_favorite_));
				}
	    		setupRecyclerView();
	    	}
	    	
			hasResumed = true;
	    	super.onResume();
	    }
	    
	    /**
	     * Rebuilds the query field on each call. For example, locations "3" and "7", newOrUsed
	     * "used", no extra query, page 2 and sort "year_DESC" give the base URL plus
	     * "&inventory_id=3,7&new_used=used&page=2&sort=year_DESC".
	     */
	    public final String buildQueryUrl() {

	    	query = "";
	    	
	    	String queryUrl = getString(R.string.appcenter) + "/api/inventory_items.xml?api_key=" + getString(R.string.api_key) + "&bundle_id=" + getString(R.string.bundle_id);
	    	String inventoryIds = "";
			// Searches, favorites and extra queries that already carry inventory_id skip the
			// location filter by using "0".
			if (isSearch || newOrUsed.equals("favorites") || (extraQuery != null && extraQuery.contains("inventory_id")))
				inventoryIds = "0";
			else {
				ArrayList <String>  inventoryChosenArray = getIntent().getStringArrayListExtra("locationChosenArray");
				
				// A missing location extra becomes the single value "0", which means no location
				// filter.
				if (inventoryChosenArray == null) {
					inventoryChosenArray = new ArrayList<String>();
					inventoryChosenArray.add("0");
				}
				
				// Several locations are joined with commas. A single location is used as is, and
				// an empty list would throw on get(0).
				if (inventoryChosenArray.size() > 1) {
					for (int i = 0; i < inventoryChosenArray.size(); i++){
						if (i > 0){
							inventoryIds += ",";
						}
	    				Log.d("TEST", "Location chosen is " + inventoryChosenArray.get(i));
	    				inventoryIds += inventoryChosenArray.get(i);
						}
				} else {
					inventoryIds = inventoryChosenArray.get(0);
				}
			}
			// "0" omits the inventory_id parameter entirely.
			if (!inventoryIds.equals("0"))
				query += "&inventory_id=" + inventoryIds;
	    	
			// "all" omits the new_used filter.
			if (!newOrUsed.equals("all"))
				query += "&new_used=" + newOrUsed;

			// Appended verbatim, so the text must start with "&" to form valid parameters.
			if (extraQuery != null)
				query += extraQuery;
			
			query += "&page=" + page;
			query += "&sort=" + sortOrder;
			query = queryUrl + query;
			Log.d("TEST", "This is the query : " + query);
			
			return query;
	    }

	    /**
	     * Each call attaches the current inventoryAdapter with a fresh layout manager and
	     * animation, so it must follow any replacement of the adapter.
	     */
	    public final void setupRecyclerView(){
	    	if (!dividerAdded) {
				DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
				//Sets the divider drawable for every list item
				itemDecor.setDrawable(getResources().getDrawable(R.drawable.standard_card_list_divider));
				inventoryList.addItemDecoration(itemDecor);
				dividerAdded = true;
			}

			// The layout animation plays the next time the list lays out its children, such as
			// after the new adapter is set.
			LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
			inventoryList.setLayoutAnimation(animation);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			inventoryList.setAdapter(inventoryAdapter);
			inventoryList.setLayoutManager(layoutManager);

	    }

}
