/*
 * Builds each option row of the schedule summary list by pairing the label from this adapter's own
 * list with the value at the same index in a static list that other summary code fills and
 * updates.
 */
package app.client.core.feature.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import java.util.ArrayList;

/**
 * Option rows of the summary: the option name and, beside it, its value from
 * SchedulePelriTixSummary.summaryItems at the same position.
 */
public class ScheduleOptionsAdapter extends ArrayAdapter {

    public final int rowLayout;

    public ScheduleOptionsAdapter(Context context, int rowLayout, ArrayList options) {
        super(context, rowLayout, options);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in, so both texts are set on every call; otherwise a reused
        // row would keep the values of the row it showed before.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(R.id.ScheduleOptionLabel)).setText((String) getItem(position));
        ArrayList values = SchedulePelriTixSummary.summaryItems;
        ((TextView) row.findViewById(R.id.ScheduleOptionValue)).setText(position < values.size() ? (String) values.get(position) : "");
        return row;
    }
}
