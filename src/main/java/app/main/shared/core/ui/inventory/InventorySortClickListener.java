package app.main.shared.core.ui.inventory;

import androidx.appcompat.app.ActionBar;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

/**
 * The sort dropdown of the inventory list. Its entries are in this order; choosing one (the first
 * is chosen when the list opens) reloads the list from page 1 in that order.
 */
public class InventorySortClickListener implements ActionBar.OnNavigationListener {

    public static final String[] SORT_ORDERS = { "year_DESC", "year_ASC", "make_ASC", "make_DESC",
            "model_ASC", "model_DESC", "mileage_DESC", "mileage_ASC", "price_DESC", "price_ASC" };

    public final InventoryListViewActivity activity;

    public InventorySortClickListener(InventoryListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        activity.sortOrder = SORT_ORDERS[itemPosition];
        InventoryListViewActivity.trackSortPress(activity);
        InventoryListViewActivity.resetAndLoad(activity);
        return true;
    }
}
