package app.accident.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;

import java.util.List;

/**
 * Staff directory rows for a RecyclerView: section header rows and staff member rows. The members
 * chosen by the customer form the top section. StickyHeaderDecoration pins the current section's
 * header using prepareHeader() and bindHeader().
 */
public class StaffDirectoryAdapter extends RecyclerView.Adapter<StaffDirectoryAdapter.RowHolder> {

    /** One row: a section header (isHeader) or a staff member of section sectionTitle. */
    public static class Item {
        public boolean isHeader;
        public boolean inTopSection;
        public String sectionTitle;
        public String name;
        public String title;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }

    public Context context;
    public List<Item> items;
    public Integer headerColor;

    public StaffDirectoryAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader ? 1 : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.staff_directory_list_header : R.layout.staff_directory_list_item;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Item item = items.get(position);
        if (item.isHeader) {
            bindHeader(holder.itemView, position);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.staffDirectoryItemName)).setText(item.name);
            ((TextView) holder.itemView.findViewById(R.id.staffDirectoryItemTitle)).setText(item.title);
        }
    }

    /**
     * Loads the header colour (the location's theme colour) once, before headers are bound.
     */
    public void prepareHeader() {
        if (headerColor == null) {
            headerColor = Color.parseColor(AppSettings.getInstance(context).getPrimaryColor());
        }
    }

    /**
     * Shows the section title of the header row at position; -1 (no header found) leaves it blank.
     */
    public void bindHeader(View header, int position) {
        prepareHeader();
        header.setBackgroundColor(headerColor);
        String title = position >= 0 && position < items.size() ? items.get(position).sectionTitle : "";
        ((TextView) header.findViewById(R.id.staffDirectoryHeaderTitle)).setText(title);
    }
}
