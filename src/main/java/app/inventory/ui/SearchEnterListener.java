/*
 * Runs the inventory search when the keyboard's search action fires, showing the fragment's
 * progress layout first.
 */
package app.inventory.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchEnterListener implements TextView.OnEditorActionListener {

	public final InventoryFiltersFragment fragment;
	
	public SearchEnterListener(InventoryFiltersFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    boolean handled = false;
	    // Any other action returns false, so the editor applies its default handling.
	    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	    	fragment.progressBarLayout.setVisibility(View.VISIBLE);
	    	InventoryFiltersFragment.runSearch(fragment);
	        handled = true;
	    }
	    return handled;
	}
}
