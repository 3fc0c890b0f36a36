package app.accident.data.adapter;

import android.view.View;
import android.widget.ListView;

import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;

/**
 * A tap on a search option: adds it to the step's selection, or removes it when it is already
 * chosen, and checks or unchecks its row.
 */
public class SelectionClickListener implements View.OnClickListener {
    public final SelectionListAdapter adapter;
    public final ListView listView;
    public final int position;
    public final String item;

    public SelectionClickListener(SelectionListAdapter adapter, ListView listView, int position, String item) {
        this.adapter = adapter;
        this.listView = listView;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        InventorySearchData searchData = adapter.getSearchData();
        if (searchData.containsItem(item)) {
            searchData.removeItem(item);
        } else {
            searchData.addItem(item);
        }
        listView.setItemChecked(position, searchData.containsItem(item));
    }
}
