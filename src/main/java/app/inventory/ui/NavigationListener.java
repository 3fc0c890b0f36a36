package app.inventory.ui;

import android.view.View;

/**
 * The detail toolbar's up arrow: leaves the detail screen, as Back does.
 */
public class NavigationListener implements View.OnClickListener {

	public final InventoryDetailFragment fragment;

	public NavigationListener(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
