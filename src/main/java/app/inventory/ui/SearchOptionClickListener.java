package app.inventory.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

import app.accident.data.SearchFilter;
import app.data.util.AnalyticsTracker;

/**
 * Opens the search screen on one filter option, sharing the fragment's search data.
 */
public class SearchOptionClickListener implements View.OnClickListener {
	
	public final InventoryFiltersFragment fragment;
	public final SearchFilter option;
	
	public SearchOptionClickListener(InventoryFiltersFragment fragment, SearchFilter option) {
		this.fragment = fragment;
		this.option = option;
	}
	
	@Override
	public void onClick(View v) {
		// The analytics label comes from getFilterLabel, not from the enum name.
		AnalyticsTracker.trackEvent(fragment.context, "Inventory","inventory","button_press","search_options","option=" + fragment.getFilterLabel(option));
		Log.d("TEST","Inventory Search Step: " + option.name());
		Intent intent = new Intent(fragment.getActivity(), InventorySearchActivity.class);
		// The option and the cleared flag are set before searchData goes into the intent,
		// so the launched screen sees them.
		fragment.searchData.setSearchType(option);
		fragment.searchData.setFlagged(false);
		intent.putExtra("searchData", fragment.searchData);
		fragment.startActivityForResult(intent, 42, null);
	}
}
