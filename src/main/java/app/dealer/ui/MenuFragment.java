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
import app.net.store.ActivityHelper;
import app.net.util.AppSettings;
import b.l.a.k;
import b.s.b.p;
import com.valvivex.dealerapp.R;

public class MenuFragment extends k {

    public Context context;
    public NavigationMenuItem[] menuItems;
    public RecyclerView recyclerView;
    public NavigationMenuAdapter adapter;

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without a container, no view is inflated.
        if (viewGroup == null) {
            return null;
        }
        return layoutInflater.inflate(R.layout.activity_menu, viewGroup, false);
    }

    public final int getScreenDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void a(Bundle bundle) {
        this.H = true;
        this.context = e();
        d.g.a.o0 imageLoader = d.g.a.o0.a(this.context);
        AboutUsContent selectedLocationItem = AppSettings.getInstance(this.context);
        // Picks the header image by screen density. 120 and 160 dpi use imageUrlMdpi, 240 dpi uses imageUrlHdpi, and 320
        // dpi and every other density use imageUrlXhdpi.
        imageLoader.a(getScreenDensity() == 120 ? selectedLocationItem.imageUrlMdpi : getScreenDensity() == 160 ? selectedLocationItem.imageUrlMdpi
            : getScreenDensity() == 240 ? selectedLocationItem.imageUrlHdpi
            : getScreenDensity() == 320 ? selectedLocationItem.imageUrlXhdpi : selectedLocationItem.imageUrlXhdpi).a((ImageView) e().findViewById(R.id.menu_activity_image), null);
        this.menuItems = ActivityHelper.getMenuItems(this.context);
        this.recyclerView = (RecyclerView) e().findViewById(R.id.menu_activity_list);
        this.adapter = new NavigationMenuAdapter(e(), R.layout.navigation_menu_group, this.menuItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.a(this.adapter);
        this.recyclerView.a(layoutManager);
        // Item taps reach ListItemClickListener through a touch listener, not through the adapter.
        this.recyclerView.a(new RecyclerTouchListener(this.context, this.recyclerView,
            new ListItemClickListener(this)));
        p dividerDecoration = new p(this.context, 1);
        dividerDecoration.a(w().getDrawable(R.drawable.list_line_divider));
        this.recyclerView.a(dividerDecoration);
        ActivityHelper.showMenu(this.context, false, "Main Menu");
    }


}
