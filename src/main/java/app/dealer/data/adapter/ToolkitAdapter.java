/*
 * Feeds a fixed array of toolkit items to a grid. Each cell shows its item's name and gets a click
 * listener bound to that item, which picks the screen to open.
 */
package app.dealer.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.dealer.data.model.ToolkitItem;

/**
 * Toolkit grid cells, one per tool, labelled with the tool's name. A tap opens the tool.
 */
public class ToolkitAdapter extends BaseAdapter {

    public Context context;
    public ToolkitItem[] items;

    public ToolkitAdapter(Context context, ToolkitItem[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array throws here; an empty one gives an empty grid.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the array's order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Passing the parent with attachToRoot false applies the grid's layout params and
            // leaves adding the view to the grid.
            view = LayoutInflater.from(context).inflate(R.layout.toolkit_grid_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.toolkitItemName)).setText(items[position].getName());
        // A recycled cell gets a new listener every time, so it never keeps the listener of the
        // tool it showed before.
        view.setOnClickListener(new ToolkitItemClickListener(context, items[position]));
        return view;
    }
}
