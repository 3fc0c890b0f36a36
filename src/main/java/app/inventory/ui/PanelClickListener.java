package app.inventory.ui;

import android.view.View;

/**
 * Starts a search when the search panel is clicked.
 */
public class PanelClickListener implements View.OnClickListener {

	/** The panel. */
	public final InventoryFiltersFragment panel;
	
	/**
	 * Instantiates a new panel click listener.
	 *
	 * @param searchPanel the search panel
	 */
	public PanelClickListener(InventoryFiltersFragment searchPanel) {
		panel = searchPanel;
	}
	
	/**
	 * On click.
	 *
	 * @param view the view
	 */
	@Override
	public void onClick(View view) {
		
		// Show the progress bar and run the search
		panel.progressBarLayout.setVisibility(View.VISIBLE);
		// The progress layout is made visible before runSearch is called, and nothing here hides
		// it again.
		InventoryFiltersFragment.runSearch(panel);

	}
}
