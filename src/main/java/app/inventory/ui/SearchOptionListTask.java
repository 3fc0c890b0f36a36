package app.inventory.ui;

import android.widget.ListView;

import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;

/**
 * An asynchronous task that sets the inventory search data requested from the server.
 */
public class SearchOptionListTask extends app.network.tasks.InventorySearchTask {
	public final InventorySearchFragment fragment;

	public SearchOptionListTask(InventorySearchFragment fragment, SearchKeyListener keyListener) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Runs after the request; result must be non-null, since its search type is read at once.
	 */
	@Override
	public void onPostExecute(Object o) {
		InventorySearchData result = (InventorySearchData) o;
		super.onPostExecute(result);
		// assign local and activity fields
		fragment.searchData = result;
		// Fragment and activity now share one object, so the activity's later steps see this
		// result.
		fragment.activity.searchData = fragment.searchData;
		
		// fill the adapter with the values of the current search type (by ordinal)
		switch(fragment.searchData.getSearchType().ordinal()){
		// Cases follow the enum's ordinal order, so reordering its constants changes which list is
		// shown; ordinal 0 and unlisted ordinals leave the adapter's items unchanged.
		case 1:
			fragment.adapter.setItems(fragment.searchData.loadOptions());
			break;
		case 2:
			fragment.adapter.setItems(fragment.searchData.getConditions());
			break;
		case 3:
			fragment.adapter.setItems(fragment.searchData.getDrivetrains());
			break;
		case 4:
			fragment.adapter.setItems(fragment.searchData.getSortedSelections());
			break;
		case 5:
			fragment.adapter.setItems(fragment.searchData.getTrims());
			break;
		case 6:
			fragment.adapter.setItems(fragment.searchData.getTransmissions());
			break;
		default:
			break;
		}
		
		// if there aren't many options and the search data is flagged
		if (fragment.adapter.getCount() <= 2 && (fragment.searchData.isFlagged())){
			// advance automatically
			fragment.activity.advanceSearchStep();
		} else {
			// otherwise 
			fragment.searchData.setSearchValid(false);
			// show options
			InventorySearchFragment.getListView(fragment).setAdapter(fragment.adapter);
			// Several values of the current type can be checked at once.
			InventorySearchFragment.getListView(fragment).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// remove loading icon
			fragment.activity.setLoadingVisible(false);
		}

	}
	
	

}
