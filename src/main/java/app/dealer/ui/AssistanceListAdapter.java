/*
 * Binds each AssistanceItem to a row showing its label over its number. Rows come from the layout
 * id passed in, which must contain both text views.
 */
package app.dealer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.accident.data.model.AssistanceItem;

import java.util.List;

/**
 * Roadside-assistance rows: the number's label over the number.
 */
public class AssistanceListAdapter extends ArrayAdapter<AssistanceItem> {

    public final Activity activity;
    public final int layoutId;

    public AssistanceListAdapter(Context context, Activity activity, int layoutId, List<AssistanceItem> items) {
        // The layout id also goes to the superclass. Since getView is overridden, this class
        // inflates the rows itself.
        super(context, layoutId, items);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its two texts are reset. New rows come from
        // the activity's inflater with attachToRoot false, so the list attaches them.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layoutId, parent, false);
        // The row shows the list entry at this position; a null entry throws on the field reads
        // below.
        AssistanceItem item = getItem(position);
        ((TextView) row.findViewById(R.id.roadsideAssistanceItemLabel)).setText(item.phoneLabel);
        ((TextView) row.findViewById(R.id.roadsideAssistanceItemNumber)).setText(item.phoneNumber);
        return row;
    }
}
