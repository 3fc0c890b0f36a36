package shared.client.core.pro.ui.inventory;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

/**
 * The action bar's Search: runs the search with the selections made so far.
 */
public class SearchClickListener implements View.OnClickListener {

	public final InventorySearchActivity activity;

	public SearchClickListener(InventorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInventory();
	}
}
