/*
 * Copies the whole text of the search field into the filters fragment's search data after every
 * edit, so the stored query always matches the field.
 */
package app.inventory.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the free-text search of the inventory screen in its search data.
 */
public class SearchTextWatcher implements TextWatcher {

	public final InventoryFiltersFragment fragment;

	public SearchTextWatcher(InventoryFiltersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// toString takes the full current text, not just the changed span, so an emptied field
		// stores "".
		fragment.searchData.setQuery(s.toString());
	}
}
