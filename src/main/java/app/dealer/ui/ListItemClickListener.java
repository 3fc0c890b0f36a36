/*
 * Forwards a tap on a list row to the owning MenuFragment's adapter, which selects that position;
 * long presses are ignored.
 */
package app.dealer.ui;

import android.view.View;

import app.dealer.data.ItemClickListener;

public class ListItemClickListener implements ItemClickListener {
	public final MenuFragment owner;
	
	public ListItemClickListener (MenuFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick (View view, int position) {
		this.owner.adapter.selectItem(position);
	}
	
	@Override
	public void onItemLongClick (View view, int position) {

	}
}
