package app.core.main.shared.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.model.StaffEntry;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The staff to choose from, one checkable row per person under a sticky header per department.
 * The list comes grouped by department, so equal departments are neighbours.
 */
public class StaffListAdapter extends ArrayAdapter<StaffEntry> implements StickyListHeadersAdapter {

    public final LayoutInflater inflater;

    public StaffListAdapter(Context context, int rowLayoutId, List staff) {
        super(context, rowLayoutId, staff);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View header = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView text = (TextView) header.findViewById(android.R.id.text1);
        text.setText(getItem(position).department);
        text.setBackgroundColor(0xFFE0E0E0);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).department.hashCode();
    }
}
