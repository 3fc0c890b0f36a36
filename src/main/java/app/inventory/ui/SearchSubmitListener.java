/*
 * Runs the inventory search on any editor action and always reports it handled, unlike
 * SearchEnterListener, which reacts only to the search action and shows progress.
 */
package app.inventory.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public class SearchSubmitListener implements TextView.OnEditorActionListener {

	public final InventoryFiltersFragment fragment;
	
	public SearchSubmitListener(InventoryFiltersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InventoryFiltersFragment.runSearch(fragment);
		return true;
	}
}
