/*
 * Count task for an inventory search. Before it runs, it makes the fragment's search button
 * unclickable; when the count arrives, it opens the list screen with the query string and count,
 * logs the search, makes the button clickable again and hides the progress layout.
 */
package app.inventory.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

import app.network.tasks.ItemCountTask;
import app.data.util.AnalyticsTracker;

public class SearchResultsTask extends ItemCountTask{ 

	public final InventoryFiltersFragment fragment;
	
	public SearchResultsTask(InventoryFiltersFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onPostExecute(Object result) {
		// The result is cast to Integer and unboxed, so a null or non-integer result throws here
		// and the button stays unclickable.
		int itemCount = (Integer) result;
		Intent results = new Intent(fragment.context, InventoryListViewActivity.class);
		results.putExtra("appendString", fragment.searchData.buildQueryString(true));
		results.putExtra("newOrUsed", "all");
		results.putExtra("isSearch", true);
		results.putExtra("numOfVehicles", itemCount);		
		fragment.startActivity(results,null);
		AnalyticsTracker.trackEvent(fragment.context, "Inventory","inventory","button_press","main_search","with_options="+fragment.searchData.getFilteredFlag());
		InventoryFiltersFragment.getSearchButton(fragment).setClickable(true);	
		fragment.progressBarLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onPreExecute() {
		fragment.searchButton.setClickable(false);
		super.onPreExecute();
	}
}
