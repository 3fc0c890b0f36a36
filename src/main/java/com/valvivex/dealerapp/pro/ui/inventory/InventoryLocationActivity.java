/*
 * Lists the dealer's location labels from AppSettings, one line each, as a plain list with no
 * click handling.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;

import java.util.List;

public class InventoryLocationActivity extends AppCompatActivity  {
	
	public ArrayAdapter<String> locationAdapter;
	public ListView locationsList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_inventory_locations);

		locationsList = (ListView) findViewById(R.id.inventoryLocationsList);
		List<String> locationArrayList = AppSettings.getLocationLabels(this);
		// The labels are copied into an array when the screen is created. Later changes to the
		// settings need a new adapter to appear.
		locationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,locationArrayList.toArray(new String[locationArrayList.size()]));

		locationsList.setAdapter(locationAdapter);
	}
}
