/*
 * Hands each toolbar menu tap to the fragment's static handler and returns its boolean, which
 * tells the toolbar whether the tap was consumed.
 */
package app.inventory.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * The detail toolbar's menu (share, favorite).
 */
public class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

	public final InventoryDetailFragment fragment;

	public MenuItemClickListener(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return InventoryDetailFragment.handleMenuItemClick(fragment, item);
	}
}
