/*
 * Shows the favorites screen in its empty state. It sets a background bitmap from AppConfig, an
 * action bar titled with the favorites label and a count of zero, and the shared bottom
 * navigation. It also records a screen view for analytics.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.AppConfig;
import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;

public class InventoryFavoritesActivity extends AppCompatActivity {
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pro_inventory_favorites_activity);
	        // Clears the window background. The visible background is the bitmap set on the layout
	        // below.
	        getWindow().setBackgroundDrawable(null);
	        AnalyticsTracker.trackScreen(this, "Inventory Favorites");
	  		RelativeLayout rl = ((RelativeLayout) findViewById(R.id.proInventoryNoFavoritesBgLayout));
	  		rl.setBackground(new BitmapDrawable(getResources(), AppConfig.getBackgroundBitmap(InventoryFavoritesActivity.this)));
	        
	        
	        ActionBar ab = ActivityHelper.setupActionBar(this, false, getString(R.string.choose_inventory_to_browse));
	        String s = getResources().getString(R.string.favorites);
	        // The count is fixed at zero. No favorites are read in this activity.
	        s += " (0)";
	        ab.setTitle(s);
	        
	      	BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.NavigationBar);
	        ActivityHelper.setupBottomNavigation(this, bottomNavigationView);
	    }

}
