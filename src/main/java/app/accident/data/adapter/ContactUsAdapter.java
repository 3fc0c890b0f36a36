/*
 * Builds the Contact Us list from a ContactList session. The constructor fixes parallel action
 * keys and labels, and getCount, getLabel and isEnabled then share one position layout derived
 * from keys.length. The main list takes the app's name as title and six fixed actions; a
 * department list takes the session's title and may add one action chosen by department type
 * before Hours. getView draws every row as one text line, bold for the two disabled header rows.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.model.Department;
import app.net.helper.ContactList;
import app.net.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact Us rows, in the order ContactUsItemClickListener maps them (k = keys.length): row 0 the
 * title header, rows 1..k the actions (keys/labels), row k+1 the "Departments" header, row k+2 the
 * main dealer, then one row per department of the session. The two header rows are not clickable.
 */
public class ContactUsAdapter extends BaseAdapter {
    public Context context;
    public ContactList session;
    public String title;
    public String[] keys;
    public String[] labels;

    public ContactUsAdapter(Context context, ContactList session, boolean isMain) {
        this.context = context;
        this.session = session;
        List<String> keyList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();
        // With isMain there are six keys, so keys.length is 6, the Departments header sits at row
        // 7, the main dealer at row 8 and departments start at row 9.
        if (isMain) {
            this.title = AppSettings.getInstance(context).name;
            add(keyList, labelList, "roadside", "Roadside Assistance");
            add(keyList, labelList, "phone", "Call Us");
            add(keyList, labelList, "directions", "Get Directions");
            add(keyList, labelList, "email", "Send Feedback");
            add(keyList, labelList, "website", "Visit Our Website");
            add(keyList, labelList, "postboard", "Message Board");
        } else {
            this.title = session.getTitle();
            String type = session.getDepartment().type;
            add(keyList, labelList, "phone", "Call this Department");
            add(keyList, labelList, "directions", "Get Directions");
            add(keyList, labelList, "email", "Send Feedback");
            add(keyList, labelList, "website", "Visit Website");
            // Type checks ignore case; a type not listed here, or null, adds no extra action, so
            // that department list has five actions.
            if ("parts".equalsIgnoreCase(type)) {
                add(keyList, labelList, "order", "Order a Part");
            } else if ("sales".equalsIgnoreCase(type) || "used_sales".equalsIgnoreCase(type)) {
                add(keyList, labelList, "quote", "Get a Quote");
            } else if ("service".equalsIgnoreCase(type)) {
                add(keyList, labelList, "schedule", "Schedule Service");
            } else if ("body_shop".equalsIgnoreCase(type)) {
                add(keyList, labelList, "estimate", "Schedule Estimate");
            }
            add(keyList, labelList, "hours", "Hours");
        }
        // keys and labels stay parallel because add() is the only place in the constructor that
        // fills the two lists.
        this.keys = keyList.toArray(new String[0]);
        this.labels = labelList.toArray(new String[0]);
    }

    public static void add(List<String> keyList, List<String> labelList, String key, String label) {
        keyList.add(key);
        labelList.add(label);
    }

    @Override
    public int getCount() {
        // Title, Departments header and main dealer add three rows; a null items list counts as no
        // departments. Six keys and four departments give 13 rows.
        return keys.length + 3 + (session.items != null ? session.items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The headers at 0 and keys.length + 1 are disabled; with areAllItemsEnabled returning
        // false the list ignores taps on them.
        return position != 0 && position != keys.length + 1;
    }

    public final String getLabel(int position) {
        if (position == 0) {
            return title;
        } else if (position <= keys.length) {
            return labels[position - 1];
        } else if (position == keys.length + 1) {
            return "Departments";
        } else if (position == keys.length + 2) {
            return AppSettings.getInstance(context).name;
        }
        // Department rows start at keys.length + 3, so with six keys row 9 reads items index 0.
        return ((Department) session.items.get(position - keys.length - 3)).name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(getLabel(position));
        // Only the two headers are disabled, so only they show bold.
        row.setTypeface(null, isEnabled(position) ? Typeface.NORMAL : Typeface.BOLD);
        return row;
    }
}
