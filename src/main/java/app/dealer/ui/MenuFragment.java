/*
 * Builds the main menu screen. onCreateView only inflates the layout. Once the host activity
 * exists, onActivityCreated loads the selected item's header image at a size matched to screen
 * density. It then fills a RecyclerView with the navigation menu items, routes taps to
 * ListItemClickListener, adds dividers and sets the action bar title. Every view lookup goes
 * through getActivity(), so it relies on the fragment's layout already being attached to the
 * activity.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accident.data.RecyclerTouchListener;
import app.data.adapter.NavigationMenuAdapter;
import app.data.model.AboutUsContent;
import app.data.model.NavigationMenuItem;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.valvivex.dealerapp.R;

public class MenuFragment extends Fragment {

    public Context context;
    public NavigationMenuItem[] menuItems;
    public RecyclerView recyclerView;
    public NavigationMenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without a parent container no view is inflated, and the fragment stays without a UI.
        if (viewGroup == null) {
            return null;
        }
        return layoutInflater.inflate(R.layout.activity_menu, viewGroup, false);
    }

    /**
     * Returns densityDpi, for example 240 on an hdpi screen. It depends on context, which is only
     * set in onActivityCreated.
     */
    public final int getScreenDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.context = getActivity();
        com.squareup.picasso.Picasso imageLoader = com.squareup.picasso.Picasso.with(this.context);
        AboutUsContent selectedLocationItem = AppSettings.getInstance(this.context);
        // Picks the URL by density. 120 and 160 use the mdpi URL and 240 uses the hdpi one. 320
        // and every other value, such as 480 or 213, fall back to the xhdpi URL.
        imageLoader.load(getScreenDensity() == 120 ? selectedLocationItem.imageUrlMdpi : getScreenDensity() == 160 ? selectedLocationItem.imageUrlMdpi
            : getScreenDensity() == 240 ? selectedLocationItem.imageUrlHdpi
            : getScreenDensity() == 320 ? selectedLocationItem.imageUrlXhdpi : selectedLocationItem.imageUrlXhdpi).into((ImageView) getActivity().findViewById(R.id.menu_activity_image), null);
        this.menuItems = ActivityHelper.getMenuItems(this.context);
        this.recyclerView = (RecyclerView) getActivity().findViewById(R.id.menu_activity_list);
        this.adapter = new NavigationMenuAdapter(getActivity(), R.layout.navigation_menu_group, this.menuItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(layoutManager);
        // Row touches go through RecyclerTouchListener, which receives the list itself and a
        // ListItemClickListener bound to this fragment.
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this.context, this.recyclerView,
            new ListItemClickListener(this)));
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws the divider between rows
        // stacked top to bottom.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this.context, 1);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.list_line_divider));
        this.recyclerView.addItemDecoration(dividerDecoration);
        ActivityHelper.setupActionBar(this.context, false, "Main Menu");
    }


}
