package app.inventory.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;

import app.main.shared.core.ui.inventory.InventoryLoadTask;

public class InventoryScrollListener extends RecyclerView.OnScrollListener {

    public final InventoryListViewActivity activity;

    public InventoryScrollListener(InventoryListViewActivity activity) {
        this.activity = activity;
    }

    // Requests the next page once the scroll reaches the end of the pages loaded so far.
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The three added to the value from the layout manager shifts where the next page is asked
        // for, since it must reach the number of items loaded so far.
        int numOfviews = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 3;
        // Reached or passed, e.g. page 2 of size 20 needs 40 or more; once page is raised the same position
        // no longer matches, so each page is asked for once.
        boolean isFullCurrentPageLoaded = numOfviews >= this.activity.page * this.activity.pageSize;
        boolean isNotLastPage = this.activity.page * this.activity.pageSize < this.activity.numOfVehicles;
        // Favorites are never paged.
        if (isFullCurrentPageLoaded && isNotLastPage && !this.activity.newOrUsed.equals("favorites")) {
            InventoryListViewActivity listActivity = this.activity;
            // Page is raised before the query address is built.
            listActivity.page = listActivity.page + 1;
            new InventoryLoadTask(listActivity, null).execute(new String[]{this.activity.buildQueryUrl()});
        }
    }
}
