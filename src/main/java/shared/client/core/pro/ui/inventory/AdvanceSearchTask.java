package shared.client.core.pro.ui.inventory;

import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

/**
 * Next on the last search step: there is no further step, so the steps end and the search data
 * goes back to the inventory screen (as with Back), which shows the chosen filters.
 */
public class AdvanceSearchTask extends AsyncTask<Void, Void, Void> {

	public final InventorySearchActivity activity;

	public AdvanceSearchTask(InventorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public Void doInBackground(Void... params) {
		Thread.currentThread().setName("InventorySearchActivity - NextSearchAsync (AsyncTask)");
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		activity.onBackPressed();
	}
}
