/*
 * Shows a vehicle's description and options, taken from the Parcelable "nChosenVehicle" extra, as
 * HTML in two WebViews. The title comes from the "actionBarTitle" extra, and the up button closes
 * the screen.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import com.facebook.appevents.AppEventsLogger;

public class InventoryMoreDetailsActivity extends AppCompatActivity {
	
	public Inventory vehicle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackScreen(this, "Inventory More Details");
		AppEventsLogger.newLogger(this).logEvent("Inventory More Details", null);

		// The extra must be present and its description and options must be non-null, because both
		// are dereferenced below.
		vehicle = (Inventory) getIntent().getParcelableExtra("nChosenVehicle");
		setContentView(R.layout.pro_inventory_more_details);
		ActivityHelper.setupActionBar(this, true, getIntent().getStringExtra("actionBarTitle"));
		WebView description = (WebView) findViewById(R.id.inventoryMoreDetailsDescriptionWebView);
		
		// An empty description shows a placeholder message instead of blank HTML.
		if (vehicle.description.equalsIgnoreCase("")) {
			description.loadDataWithBaseURL(null, "No Details Available.", "text/html", "UTF-8", null);
		} else
			description.loadDataWithBaseURL(null, vehicle.description, "text/html", "UTF-8", null);

		WebView options = (WebView) findViewById(R.id.inventoryMoreDetailsOptionsWebView);
		
		// With no options, both the options view and its header are hidden.
		if (vehicle.options.equalsIgnoreCase("")) {
			TextView optionsHeader = (TextView) findViewById(R.id.inventoryMoreDetailsOptionsHeader);
			options.setVisibility(View.GONE);
			optionsHeader.setVisibility(View.GONE);
		} else {
			// Each comma becomes a list-item break. For example, "Sunroof,Heated Seats" becomes
			// "<ul><li>Sunroof</li><li>Heated Seats</li></ul>", and any space after a comma is
			// kept.
			options.loadDataWithBaseURL(null, "<ul><li>" + vehicle.options.replaceAll(",", "</li><li>") + "</li></ul>", "text/html", "UTF-8", null);
		}
	}
	  
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == android.R.id.home) {
	      finish();
	    }
	    return super.onOptionsItemSelected(item);
	  }
}
