/*
 * Lists the other drivers of an accident, one row of the given layout each, showing name and
 * phone.
 */
package app.main.shared.core.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.accident.data.model.OtherDriver;

import java.util.List;

/**
 * One row per record of the accident: name and phone.
 */
public class OtherDriverAdapter extends ArrayAdapter {
    public Context context;
    public int layoutId;

    public OtherDriverAdapter(Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is. Only a null convertView is inflated, and it is not
        // attached to the parent.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // Every item has to be an OtherDriver. The row ids are those of the witness row, so the
        // layout has to contain both.
        OtherDriver item = (OtherDriver) getItem(position);
        ((TextView) row.findViewById(R.id.witnessListItemName)).setText(item.name);
        ((TextView) row.findViewById(R.id.witnessListItemPhone)).setText(item.phone);
        return row;
    }
}
