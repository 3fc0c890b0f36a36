package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.WebViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.main.module.ui.LinksFragment;
import app.data.model.NavigationMenuItem;
import app.dealer.ui.AboutUsFragment;
import app.dealer.ui.MenuFragment;
import app.dealer.ui.ToolkitFragment;
import app.garage.vehicle.MyGarageFragment;

public class MainScreenTest extends AppTest {

    static Fragment shown(ActionBarTabs home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void tapBottomItem(BottomNavigationView bar, String title) {
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (bar.getMenu().getItem(i).getTitle().toString().equals(title)) {
                bar.findViewById(bar.getMenu().getItem(i).getItemId()).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** The app started on the home screen, the welcome screen's start consumed. */
    static ActionBarTabs home() throws Exception {
        ActionBarTabs home = startApp();
        StartTest.homeFragment(home);
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    static void tapTile(ActionBarTabs home, String title) {
        View label = find(shown(home).getView(), title);
        ((View) label.getParent()).performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the row, as touch events on the list. */
    static void tapRow(MenuFragment menu, String title) {
        RecyclerView list = menu.recyclerView;
        for (int i = 0; i < menu.menuItems.length; i++) {
            if (menu.menuItems[i].title.equals(title)) {
                list.scrollToPosition(i);
            }
        }
        waitFor(() -> find(list, title) != null);
        View row = find(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static MenuFragment menu(ActionBarTabs home) {
        tapBottomItem(home.findViewById(R.id.NavigationBar), "Menu");
        waitFor(() -> shown(home) instanceof MenuFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return (MenuFragment) shown(home);
    }

    @Test
    public void bottomBarOpensTheConfiguredScreens() throws Exception {
        ActionBarTabs home = home();
        BottomNavigationView bar = home.findViewById(R.id.NavigationBar);
        assertEquals(View.GONE, bar.getVisibility());
        tapBottomItem(bar, "My Garage");
        waitFor(() -> shown(home) instanceof MyGarageFragment);
        assertEquals("My Garage", home.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void homeTilesOpenTheirScreenOrPage() throws Exception {
        ActionBarTabs home = home();
        tapTile(home, "Specials");
        Intent page = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/specials.html"));
        tapTile(home, "Toolkit");
        waitFor(() -> shown(home) instanceof ToolkitFragment);
        assertEquals("Toolkit", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void menuListsTheScreensAndOpensOne() throws Exception {
        ActionBarTabs home = home();
        MenuFragment menu = menu(home);
        List<String> rows = new ArrayList<String>();
        for (NavigationMenuItem item : menu.menuItems) {
            rows.add(item.title);
        }
        assertTrue(rows.toString(), rows.contains("About Us"));
        assertTrue(rows.toString(), !rows.contains("Menu"));
        tapRow(menu, "About Us");
        waitFor(() -> shown(home) instanceof AboutUsFragment);
    }

    @Test
    public void linksListTheLocationsLinks() throws Exception {
        ActionBarTabs home = home();
        tapRow(menu(home), "Links");
        waitFor(() -> shown(home) instanceof LinksFragment);
        LinksFragment links = (LinksFragment) shown(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Map"), texts(links.listView));
        links.listView.performItemClick(links.listView.getChildAt(0), 0, 0);
        Intent page = nextStarted(home);
        assertTrue(page.getStringExtra("url").endsWith("/pages/directions1.html"));
    }
}
