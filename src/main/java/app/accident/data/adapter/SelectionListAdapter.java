package app.accident.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;
import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;

import java.util.ArrayList;

/**
 * The options of one inventory search step as a multiple-choice list. A row is checked while the
 * step's selection in the activity's search data holds it; a tap adds or removes it there.
 */
public class SelectionListAdapter extends BaseAdapter {
    public final Context context;
    public final int layout;
    public ArrayList<String> items;

    public SelectionListAdapter(Context context, int layout, ArrayList<String> items) {
        this.context = context;
        this.layout = layout;
        this.items = items == null ? new ArrayList<String>() : items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        notifyDataSetChanged();
    }

    public InventorySearchData getSearchData() {
        return ((InventorySearchActivity) context).searchData;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        String item = items.get(position);
        ListView listView = (ListView) parent;
        row.setText(item);
        // The list's own check state follows the search data, so it does not undo the row's.
        listView.setItemChecked(position, getSearchData().containsItem(item));
        row.setOnClickListener(new SelectionClickListener(this, listView, position, item));
        return row;
    }
}
