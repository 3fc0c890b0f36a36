/*
 * Fragment for the price step of inventory search. When it starts, it shows the host activity's
 * loading indicator and starts a PriceRangeSearchTask with the shared search data and a URL built
 * from that data's query. onActivityCreated caches the seek bar and title views for later use. The
 * host must be an InventorySearchActivity, since onStart casts to it.
 */
package app.inventory.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;
import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

import androidx.fragment.app.Fragment;

import java.net.MalformedURLException;
import java.net.URL;

import app.net.helper.ActivityHelper;

public class PriceRangeFragment extends Fragment {

	public InventorySearchActivity activity;
	public InventorySearchData searchData;
	public int minPrice, maxPrice, currentPrice;
	public SeekBar priceSeekBar;
	public TextView priceTitle;
															
	@Override public void onStart() {
		super.onStart();
		activity = (InventorySearchActivity) getActivity();
		activity.setLoadingVisible(true);
		searchData = activity.searchData;
		// make the search query to filter the results
		String query = searchData.buildQueryString(false);
		String uri = ActivityHelper.buildUrl(getActivity(), query);
		URL url = null;
		try {
			// Spaces in the built address are encoded as %20 before the URL is made; if
			// construction still fails, the task is never started and the loading indicator shown
			// above is not turned off here.
			url = new URL(uri.replaceAll(" ", "%20"));
			new PriceRangeSearchTask(this, null).execute(searchData, url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
		// With no parent container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.pro_inventory_search_price_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both views are looked up through getActivity(), not in the view inflated above.
		priceSeekBar = (SeekBar)getActivity().findViewById(R.id.proInventoryPriceSeekBar);
		priceTitle = (TextView)getActivity().findViewById(R.id.proInventoryPriceSeekBarTitle);
	}
}
