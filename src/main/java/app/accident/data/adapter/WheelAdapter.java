/*
 * Reuses ArrayAdapter's default row, which shows each AttachmentItem through its toString label,
 * and only changes the text colour.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.accident.data.model.AttachmentItem;

/**
 * Wheel values of a checkbox-with-wheel-picker, shown by label; greyed while the box is
 * unchecked.
 */
public class WheelAdapter extends ArrayAdapter<AttachmentItem> {
    /**
     * Final and set at construction, so a different colour needs a new adapter.
     */
    public final boolean enabled;

    public WheelAdapter(Context context, int resource, List<AttachmentItem> wheelValues, boolean enabled) {
        super(context, resource, wheelValues);
        this.enabled = enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // resource must be a layout whose root is a TextView, since ArrayAdapter binds the label
        // there and the result is cast.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
        return view;
    }
}
