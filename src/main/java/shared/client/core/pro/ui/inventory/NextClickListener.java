package shared.client.core.pro.ui.inventory;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

/**
 * The action bar's Next: goes on to the next search step.
 */
public class NextClickListener implements View.OnClickListener {

	public final InventorySearchActivity activity;

	public NextClickListener(InventorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.advanceSearchStep();
	}
}
