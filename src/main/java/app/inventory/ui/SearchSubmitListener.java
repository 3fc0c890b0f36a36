package app.inventory.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public class SearchSubmitListener implements TextView.OnEditorActionListener {

	public final InventorySearchFragment2 fragment;
	
	public SearchSubmitListener(InventorySearchFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs the search for any editor action, whatever actionId is; true consumes the event.
		InventorySearchFragment2.runSearch(fragment);
		return true;
	}
}
