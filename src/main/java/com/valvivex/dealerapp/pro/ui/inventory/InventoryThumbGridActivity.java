/*
 * Shows a vehicle's images as a tappable thumbnail grid. onCreate reads the vehicle from the
 * "nChosenVehicle" extra and splits its images field into imageUrls. It then gives this activity
 * to ThumbGridAdapter and ThumbClickListener, which can read the public fields. The up button
 * opens ActionBarTabs on tab 1.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.inventory.ui.ThumbClickListener;
import app.inventory.ui.ThumbGridAdapter;

public class InventoryThumbGridActivity extends AppCompatActivity {
	public Context context;
	public Inventory vehicle;
	public String[] imageUrls;
	
	public float density;
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
        context = this;
        setContentView(R.layout.pro_inventory_thumb_grid_activity);

        // Display scale factor, for example 2.0 on an xhdpi screen, so pixel size is dp × density.
        density = getResources().getDisplayMetrics().density;
        
        AnalyticsTracker.trackScreen(this, "Inventory Image Grid");
        
        ActivityHelper.setupActionBar(this, true, getIntent().getStringExtra("makeModel"));
		vehicle = (Inventory) getIntent().getParcelableExtra("nChosenVehicle");
		
		// imageUrls is filled before the adapter and click listener receive this activity below.
		imageUrls = ActivityHelper.splitList(vehicle.images);
        
        GridView thumbGV = (GridView) findViewById(R.id.inventoryThumbGridView);
        thumbGV.setAdapter(new ThumbGridAdapter(this,this));
        thumbGV.setOnItemClickListener(new ThumbClickListener(this));
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Go back to the inventory tab
        		Intent intent = new Intent(this, ActionBarTabs.class);
    			// After starting ActionBarTabs, break leaves the switch, so the click still goes
    			// on to super.onOptionsItemSelected.
    			intent.putExtra("tab", 1);
    			this.startActivityForResult(intent, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
