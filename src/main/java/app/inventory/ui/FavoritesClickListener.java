/*
 * Handles the favorites button on the inventory filters screen: it logs the press, then picks a
 * destination by how many favorites the fragment holds.
 */
package app.inventory.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryFavoritesActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

import app.data.util.AnalyticsTracker;

public class FavoritesClickListener implements View.OnClickListener {
	
	public final InventoryFiltersFragment fragment;
	
	public FavoritesClickListener(InventoryFiltersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// track this click event
		AnalyticsTracker.trackEvent(fragment.context, "Inventory", "inventory","button_press", "favorites","");  	
		// With no favorites the favorites screen opens with no extras; otherwise the list screen
		// is told to show favorites and given the count, so 3 favorites gives numOfVehicles 3.
		if(fragment.favorites.size() == 0)
		{
			Intent favorites = new Intent(fragment.getActivity(), InventoryFavoritesActivity.class);
			fragment.startActivity(favorites, null);
		}
		else
		{
			Intent favorites = new Intent(fragment.getActivity(), InventoryListViewActivity.class);
			favorites.putExtra("newOrUsed", "favorites");
			favorites.putExtra("numOfVehicles", fragment.favorites.size());
			fragment.startActivity(favorites, null);
		}
	}
}
