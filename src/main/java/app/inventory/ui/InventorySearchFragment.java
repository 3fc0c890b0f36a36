package app.inventory.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;
import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

import app.accident.data.adapter.SelectionListAdapter;
import app.net.helper.ActivityHelper;

import androidx.fragment.app.Fragment;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents each specific inventory search screen (options, trims, transmissions, etc.).
 * 
 * This fragment sets the UI elements, requests data, and handles user interaction.
 */
public class InventorySearchFragment extends Fragment {
	public InventorySearchActivity activity;
	public SelectionListAdapter adapter;
	public ListView listView;
	public InventorySearchData searchData;
	
	public InventorySearchFragment() {
	}

	// expose the ListView object to the other inner classes 
	public static ListView getListView(InventorySearchFragment fragment) {
		return fragment.listView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The hosting activity must be an InventorySearchActivity and must already hold the search
		// data read next.
		activity = (InventorySearchActivity) getActivity();
		// get the search data object from the activity
		searchData = activity.searchData;
		// start loading icon
		activity.setLoadingVisible(true);
		// initialize our adapter
		adapter = new SelectionListAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, null);
		
		// get the current item list from the server
		try {
			// Only spaces are encoded by hand, because URL does no escaping of its own.
			URL url = new URL(ActivityHelper.buildUrl(getActivity(),
					searchData.buildQueryString(false)).replaceAll(" ", "%20"));
			
			// When the task finishes it replaces searchData and then either advances the search or
			// hides the loading indicator.
			new SearchOptionListTask(this, null).execute(searchData, url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means no view is created.
		if (container == null) return null;
		
		View view = inflater.inflate(R.layout.pro_inventory_search_fragment,
				container, false);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initialize UI
		listView = (ListView) getActivity().findViewById(R.id.proInventorySearchListView);
		
		// set up listener to intercept keyboard input
		getView().setFocusableInTouchMode(true);
		// A view's key listener receives events only while the view holds focus, so it is made
		// focusable in touch mode first.
		getView().setOnKeyListener(new SearchKeyListener(this));
	}


}
