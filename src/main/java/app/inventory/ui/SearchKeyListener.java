package app.inventory.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The inventory search fragment key listener.
 * 
 * This class detects presses of the back key and sets the search data
 * of the fragment to valid when it reports a selection.
 */
public class SearchKeyListener implements View.OnKeyListener {
	public final InventorySearchFragment fragment;

	public SearchKeyListener(InventorySearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mark the search as valid when there is a selection
			if (fragment.searchData.hasSelectionForType()) fragment.searchData.setSearchValid(true);
		}

		// Returning false leaves the event unconsumed, so the back key keeps its normal handling
		// after the flag is set.
		return false;
	}

}
