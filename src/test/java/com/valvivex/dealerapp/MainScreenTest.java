/*
 * Tests drive the app's host activity under Robolectric, and almost every test starts from home(),
 * which is shared with other test classes. home() launches the app, waits for the home fragment
 * and empties the queue of started activities, so that a later nextStarted call sees only starts
 * the test caused itself. The static helpers locate the fragment in the content frame, tap
 * bottom-bar items by title, tap home tiles through the parent of their label, search view trees
 * for an exact text, and tap menu rows with real touch events. Each test then asserts which
 * fragment is shown or which activity intent was started, along with toolbar, badge, bottom-bar
 * and web view behaviour.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.LocationSelectorActivity;
import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;
import com.valvivex.dealerapp.pro.ui.PrivacyPolicyFragment;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.main.module.model.drawable.BadgeDrawable;
import app.core.main.module.ui.LinksFragment;
import app.data.model.NavigationMenuItem;
import app.dealer.ui.AboutUsFragment;
import app.dealer.ui.ContactUsFragment;
import app.dealer.ui.HomeScreenFragment;
import app.dealer.ui.MenuFragment;
import app.dealer.ui.ToolkitFragment;
import app.garage.vehicle.MyGarageFragment;
import app.net.ServerUrls;
import app.net.UserPrefs;

/**
 * The main screen (ActionBarTabs) and the ways between screens: bottom bar, home tiles, menu,
 * links, location change, privacy policy and About Us tabs, toolbar menu, web view.
 */
public class MainScreenTest extends AppTest {

    /**
     * Returns the fragment that currently occupies the content frame, or null when none does;
     * tests poll it through waitFor instead of reading it once, because a fragment swap need not
     * be visible straight after the tap.
     */
    static Fragment shown(ActionBarTabs home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Scans the bar's menu for an item whose title text matches exactly, then clicks the bar's
     * child view that has that item's id, so the bar's own selection handling runs as it would for
     * a real tap; only the first match is clicked.
     */
    static void tapBottomItem(BottomNavigationView bar, String title) {
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (bar.getMenu().getItem(i).getTitle().toString().equals(title)) {
                bar.findViewById(bar.getMenu().getItem(i).getItemId()).performClick();
                return;
            }
        }
        // Reached only when no item has this title, for example a misspelled one, so the test
        // fails here with a clear message instead of silently doing nothing.
        throw new AssertionError("no item " + title);
    }

    /** The app started on the home screen, the welcome screen's start consumed. */
    static ActionBarTabs home() throws Exception {
        ActionBarTabs home = startApp();
        StartTest.homeFragment(home);
        // The loop has an empty body on purpose: each getNextStartedActivity call removes one
        // recorded start, so the loop clears every start queued during startup; without it, a
        // test's first nextStarted could return one of those intents.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    static void tapTile(ActionBarTabs home, String title) {
        // find returns the TextView that holds the tile's title, and its direct parent is clicked
        // as the tile; a label nested deeper than one level would click the wrong view, and a
        // missing title gives a NullPointerException.
        View label = find(shown(home).getView(), title);
        ((View) label.getParent()).performClick();
    }

    /**
     * Depth-first search that visits children in index order and returns the first TextView whose
     * whole text equals text, with no partial matches; it returns null when nothing matches, and
     * also when view is null, since instanceof is false for null.
     */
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
        // Scrolls to every index whose title matches, so with duplicate titles the last one wins;
        // the row only exists as a view after layout, which is why find is polled through waitFor
        // before it is read.
        RecyclerView list = menu.recyclerView;
        for (int i = 0; i < menu.menuItems.length; i++) {
            if (menu.menuItems[i].title.equals(title)) {
                list.scrollToPosition(i);
            }
        }
        waitFor(() -> find(list, title) != null);
        View row = find(list, title);
        // Climbs from the label up to the list's direct child, so that the row's left and top are
        // in the list's own coordinates, which is what dispatchTouchEvent expects.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Aims at the row's centre; for example, a row with top 120 and height 60 gives y = 150.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down event at time 0 and an up event at 50 ms at the same point make a short tap, well
        // under the platform's long-press timeout, so the list handles it as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static MenuFragment menu(ActionBarTabs home) {
        tapBottomItem(home.findViewById(R.id.NavigationBar), "Menu");
        waitFor(() -> shown(home) instanceof MenuFragment);
        // Runs the main looper's pending work, such as laying out the menu list, so that callers
        // can read its rows straight away.
        shadowOf(Looper.getMainLooper()).idle();
        return (MenuFragment) shown(home);
    }

    @Test
    public void bottomBarOpensTheConfiguredScreens() throws Exception {
        ActionBarTabs home = home();
        BottomNavigationView bar = home.findViewById(R.id.NavigationBar);
        // The bar is hidden on the home screen and must turn visible once a screen it lists is
        // opened.
        assertEquals(View.GONE, bar.getVisibility());
        tapBottomItem(bar, "My Garage");
        waitFor(() -> shown(home) instanceof MyGarageFragment);
        assertEquals("My Garage", home.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        CoordinatorLayout layout = home.findViewById(R.id.mainLayout);
        // The bar's hide-on-scroll behaviour is called directly with a fake nested scroll instead
        // of scrolling real content; the 40 passed to onNestedScroll is the vertical distance
        // consumed, and a positive value means a downward scroll.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        View content = home.findViewById(R.id.content_frame);
        assertTrue(behavior.onStartNestedScroll(layout, bar, content, content, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        behavior.onNestedScroll(layout, bar, content, 0, 40, 0, 0, ViewCompat.TYPE_TOUCH);
        // Idling for one second lets the slide animation finish; the height check keeps the next
        // assertion from passing trivially with a bar of height 0, and the bar is expected to move
        // down by its full height, within half a pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        // A consumed distance of -40 means an upward scroll, which has to bring the bar back to a
        // translation of 0.
        behavior.onNestedScroll(layout, bar, content, 0, -40, 0, 0, ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    @Test
    public void bottomBarOfAnotherScreenGoesBackToTheHost() throws Exception {
        ActionBarTabs home = home();
        // The settings screen's push-message button starts a separate activity; that activity's
        // bottom bar does not swap fragments itself but starts the host with an initialFragment
        // key, and launching that intent has to show the garage.
        SettingsTest.settings(home).getView().findViewById(R.id.settings_push_message_btn).performClick();
        NotificationSettingsActivity other = launch(nextStarted(home));
        tapBottomItem(other.findViewById(R.id.NavigationBar), "My Garage");
        Intent back = nextStarted(other);
        assertEquals("my_garage", back.getStringExtra("initialFragment"));
        ActionBarTabs host = launch(back);
        waitFor(() -> shown(host) instanceof MyGarageFragment);
    }

    @Test
    public void homeTilesOpenTheirScreenOrPage() throws Exception {
        ActionBarTabs home = home();
        // The Specials tile leaves the host and starts WebViewActivity with a url extra, while the
        // Toolkit tile swaps the fragment in place and renames the action bar.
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
        // Titles are read from the fragment's model array, not from the views, and rows.toString()
        // is the failure message, so a failing test prints the whole list; the menu has to exclude
        // its own Menu entry.
        List<String> rows = new ArrayList<String>();
        for (NavigationMenuItem item : menu.menuItems) {
            rows.add(item.title);
        }
        assertTrue(rows.toString(), rows.contains("About Us"));
        assertTrue(rows.toString(), !rows.contains("Menu"));
        // Waits until the header image has a drawable, so its loading has finished before the row
        // is tapped.
        waitFor(() -> ((ImageView) home.findViewById(R.id.menu_activity_image)).getDrawable() != null);
        tapRow(menu, "About Us");
        waitFor(() -> shown(home) instanceof AboutUsFragment);
    }

    @Test
    public void aWebPageFromTheMenuKeepsTheBottomBarAndBackSkipsIt() throws Exception {
        ActionBarTabs home = home();
        // The web page opens as a separate activity while the host stays on the menu with its bar
        // visible; after going to the garage, back has to return to the menu and must not start
        // the web page again.
        tapRow(menu(home), "Specials");
        assertEquals(WebViewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        BottomNavigationView bar = home.findViewById(R.id.NavigationBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tapBottomItem(bar, "My Garage");
        waitFor(() -> shown(home) instanceof MyGarageFragment);
        home.onBackPressed();
        waitFor(() -> shown(home) instanceof MenuFragment);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void linksListTheLocationsLinks() throws Exception {
        ActionBarTabs home = home();
        tapRow(menu(home), "Links");
        waitFor(() -> shown(home) instanceof LinksFragment);
        LinksFragment links = (LinksFragment) shown(home);
        // Idling lets the list adapter create its rows before they are read; the click uses child
        // 0, position 0 and id 0, and is expected to start a page whose url ends in the directions
        // path.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Map"), texts(links.listView));
        links.listView.performItemClick(links.listView.getChildAt(0), 0, 0);
        Intent page = nextStarted(home);
        assertTrue(page.getStringExtra("url").endsWith("/pages/directions1.html"));
    }

    @Test
    public void changeLocationReloadsTheAppForTheChoice() throws Exception {
        ActionBarTabs home = home();
        tapRow(menu(home), "Change Location");
        LocationSelectorActivity selector = launch(nextStarted(home));
        shadowOf(Looper.getMainLooper()).idle();
        // These are the texts of the whole content view in order: a heading, then a name and an
        // address for each location. Clicking child 1 at position 1 is expected to pick the second
        // location, whose name the restarted host then carries in appConfig.name.
        assertEquals(Arrays.asList("Choose Your Dealership", "Sample Motors Downtown", "100 Main Street, Springfield, IL 62701",
                "Sample Motors Northside", "2500 North Avenue, Springfield, IL 62702"), texts(selector.findViewById(android.R.id.content)));
        selector.locationListView.performItemClick(selector.locationListView.getChildAt(1), 1, 1);
        Intent tabs = nextStarted(selector);
        assertEquals(ActionBarTabs.class.getName(), tabs.getComponent().getClassName());
        // The background file for the new choice has to exist before the host is started again.
        assertTrue(selector.getFileStreamPath(ServerUrls.backgroundFileName(selector)).isFile());
        ActionBarTabs reloaded = launch(tabs);
        assertEquals("Sample Motors Northside", reloaded.appConfig.name);
        assertTrue(StartTest.homeFragment(reloaded) != null);
    }

    @Test
    public void privacyPolicyTabIsReadOnly() throws Exception {
        ActionBarTabs home = home();
        tapRow(menu(home), "Privacy Policy");
        waitFor(() -> shown(home) instanceof PrivacyPolicyFragment);
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyPolicyFragment policy = (PrivacyPolicyFragment) shown(home);
        // With its button row gone, the policy screen can only be read; the text is passed to the
        // WebView as data, so the ampersand is checked in its HTML-escaped form.
        assertEquals(View.GONE, policy.buttonsLayout.getVisibility());
        assertTrue(shadowOf(policy.webView).getLastLoadData().data.contains("Terms of Use &amp; Privacy Statement"));
    }

    @Test
    public void aboutUsShowsTheLocationsTextAndImage() throws Exception {
        ActionBarTabs home = home();
        tapRow(menu(home), "About Us");
        waitFor(() -> shown(home) instanceof AboutUsFragment);
        View about = shown(home).getView();
        // Waits for the background image to load before reading the texts; once it has, the first
        // text has to be the location's description and the second image must have a drawable.
        waitFor(() -> ((ImageView) about.findViewById(R.id.aboutUsFragmentBg)).getDrawable() != null);
        assertTrue(texts(about).get(0).startsWith("Sample Motors Downtown has served Springfield"));
        assertTrue(((ImageView) about.findViewById(R.id.dashBoardAboutUsImage)).getDrawable() != null);
    }

    @Test
    public void toolbarShowsTheDropOffBadgeAndContactUs() throws Exception {
        ActionBarTabs home = home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The drop-off item stays hidden while no unread count is stored; saving 3 and
        // invalidating the options menu rebuilds it, and idling runs that rebuild.
        assertTrue(!toolbar.getMenu().findItem(R.id.action_vdo_notifications).isVisible());
        UserPrefs.saveInt(home, "unread_vdo_messages", 3);
        home.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem dropOff = toolbar.getMenu().findItem(R.id.action_vdo_notifications);
        assertTrue(dropOff.isVisible());
        // The item's icon is a LayerDrawable whose ic_badge layer is a BadgeDrawable, and the
        // badge keeps its count as the string "3".
        BadgeDrawable badge = (BadgeDrawable) ((LayerDrawable) dropOff.getIcon()).findDrawableByLayerId(R.id.ic_badge);
        assertEquals("3", badge.count);
        home.onOptionsItemSelected(dropOff);
        assertEquals(VehicleDropOffActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // A RoboMenuItem that carries only the id is enough here, because the host picks its
        // action by item id; contact us swaps the fragment instead of starting an activity.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact_us));
        waitFor(() -> shown(home) instanceof ContactUsFragment);
    }

    @Test
    public void webViewShowsThePageUnderTheDealersName() throws Exception {
        ActionBarTabs home = home();
        tapTile(home, "Specials");
        WebViewActivity page = launch(nextStarted(home));
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("/pages/specials.html"));
        assertEquals("Sample Motors Downtown", page.getSupportActionBar().getTitle().toString());
        View loading = page.findViewById(R.id.webViewLoadingLayout);
        // The WebViewClient callbacks are called directly to fake a page load: the loading layout
        // shows on start and is hidden on finish.
        page.webView.getWebViewClient().onPageStarted(page.webView, page.url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        page.webView.getWebViewClient().onPageFinished(page.webView, page.url);
        assertEquals(View.GONE, loading.getVisibility());

        // A one-element array lets the lambda store the answer it is given. The prompt does not
        // answer straight away, so granted stays false until the dialog's positive button is
        // clicked and idling runs that click.
        boolean[] granted = new boolean[1];
        page.webView.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:8089",
                (origin, allow, retain) -> granted[0] = allow);
        assertFalse(granted[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted[0]);
        // The toolbar's up item, android.R.id.home, has to finish the web view activity.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    /** Screens send the host "tab" as a screen key or as a tab number to go back to that screen. */
    @Test
    public void tabExtraOpensThatScreen() throws Exception {
        // Brings the app through startup first; the returned host is not used.
        home();
        Intent garage = new Intent(RuntimeEnvironment.getApplication(), ActionBarTabs.class).putExtra("tab", "my_garage");
        ActionBarTabs host = launch(garage);
        waitFor(() -> shown(host) instanceof MyGarageFragment);
        // new Intent(garage) copies the extras, and putExtra replaces the string under "tab" with
        // an int. The test expects tab 0 to show the home fragment and tab 3 to show the garage,
        // the same screen the "my_garage" key gives.
        ActionBarTabs home = launch(new Intent(garage).putExtra("tab", 0));
        waitFor(() -> shown(home) instanceof HomeScreenFragment);
        ActionBarTabs byNumber = launch(new Intent(garage).putExtra("tab", 3));
        waitFor(() -> shown(byNumber) instanceof MyGarageFragment);
    }
}
