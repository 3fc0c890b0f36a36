/*
 * Turns an array of menu items into RecyclerView rows, each inflated from the given layout and
 * showing the item's title. The row at selectedPosition is drawn bold on light grey and every
 * other row normal on a transparent background. selectItem records the chosen row, rebinds the
 * list and passes the item's entry to ActivityHelper.openScreenEntry.
 */
package app.data.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;

import app.data.model.NavigationMenuItem;
import app.net.helper.ActivityHelper;

/**
 * Main menu rows, one per menu item. Selecting a row marks it and opens its screen in the
 * ActionBarTabs host.
 */
public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.MenuViewHolder> {

    public FragmentActivity activity;
    public int layout;
    public NavigationMenuItem[] items;
    /**
     * -1 means no row is marked, so every row binds unselected until selectItem runs.
     */
    public int selectedPosition = -1;

    public NavigationMenuAdapter(FragmentActivity activity, int layout, NavigationMenuItem[] items) {
        this.activity = activity;
        this.layout = layout;
        // A null array becomes an empty one, so getItemCount returns 0 and selectItem ignores
        // every position.
        this.items = items == null ? new NavigationMenuItem[0] : items;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.title.setText(items[position].title);
        holder.title.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void selectItem(int position) {
        // Positions outside the array, e.g. -1 or items.length, leave both the mark and the open
        // screen unchanged.
        if (position < 0 || position >= items.length) {
            return;
        }
        selectedPosition = position;
        // The whole list is rebound because the previously marked row must also lose its bold text
        // and grey background.
        notifyDataSetChanged();
        ActivityHelper.openScreenEntry(activity, items[position].entry);
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Each row layout must contain navigationMenuItemTitle, since onBindViewHolder sets
            // the title on it.
            title = (TextView) itemView.findViewById(R.id.navigationMenuItemTitle);
        }
    }
}
