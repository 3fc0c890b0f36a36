/*
 * Extends ItemCountTask to run a count for the search screen: the activity's loading view is
 * raised before the parent's pre-execute step, and when the count arrives the results list is
 * started with the query string the search data builds, every new-or-used type, the search flag
 * and the count. An analytics event then records whether filters were chosen, and the loading view
 * is hidden last.
 */
package shared.client.core.pro.ui.inventory;

import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

import app.data.util.AnalyticsTracker;
import app.network.tasks.ItemCountTask;

/**
 * Counts the matches of the search built in the search steps, then opens the results list with
 * that count. The listener argument is not kept.
 */
public class SearchInventoryTask extends ItemCountTask {

	public final InventorySearchActivity activity;

	public SearchInventoryTask(InventorySearchActivity activity, SearchClickListener listener) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		// Raised before the parent's own pre-execute work, so the loading view is already up when
		// the count starts.
		activity.setLoadingVisible(true);
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(Object result) {
		// The result must be an Integer; a null result fails here in the unboxing.
		int itemCount = (Integer) result;
		Intent results = new Intent(activity.context, InventoryListViewActivity.class);
		results.putExtra("appendString", activity.searchData.buildQueryString(true));
		results.putExtra("newOrUsed", "all");
		results.putExtra("isSearch", true);
		results.putExtra("numOfVehicles", itemCount);
		activity.startActivity(results);
		AnalyticsTracker.trackEvent(activity.context, "Inventory", "inventory_search_options", "button_press", "search", "with_options=" + activity.searchData.getFilteredFlag());
		// Hidden only after the results screen has been started.
		activity.setLoadingVisible(false);
	}
}
