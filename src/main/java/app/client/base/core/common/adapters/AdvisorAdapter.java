package app.client.base.core.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.data.model.ServiceAdvisor;

/**
 * Lists the service advisors by name in the given row layout (a single TextView, e.g.
 * simple_list_item_single_choice).
 */
public class AdvisorAdapter extends ArrayAdapter {

    public AdvisorAdapter(Context context, int rowLayout, List advisors) {
        super(context, rowLayout, advisors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(((ServiceAdvisor) getItem(position)).name);
        return row;
    }
}
