/*
 * Tests open the dealer and manufacturer news screens through the menu of a host started by
 * ContactUsTest.home(), then read the list rows as they are drawn. openFromMenu opens the menu
 * through the host's openScreen, taps the row with a real touch, and waits until the fragment's
 * rssController reports its news as loaded. The tests check item order and icons, a date formatted
 * in a summer-time zone, the article pager and its share intent, a location without dealer feeds,
 * and that news is not downloaded again within ten minutes of the last download.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.RSSPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.accident.data.RssReaderView;
import app.core.main.module.model.AnalyticsTracker;
import app.dealer.ui.MenuFragment;
import app.dealer.ui.NewsFeedFragment;
import app.net.UserPrefs;
import stubserver.DealerServer;

/**
 * Dealer and manufacturer news from the menu: the stand-in's RSS 2.0 and Atom feeds are
 * downloaded, parsed, stored and listed newest first; a tap opens the article pager.
 */
public class NewsTest extends AppTest {

    @Before
    public void forgetNews() {
        // These lists are static, so without this reset the items from one test would still be
        // there in the next one and hide whether anything was downloaded.
        RssReaderView.dealerNews = new ArrayList();
        RssReaderView.manufacturerNews = new ArrayList();
    }

    @Test
    public void dealerNewsListsTheBlogAndFacebookFeedsAndOpensAnArticle() throws Exception {
        ActionBarTabs home = ContactUsTest.home();
        NewsFeedFragment news = openFromMenu(home, "Dealer News");
        // Row 1 is expected to be a social-media item: its icon is checked through the resource id
        // the drawable was created from, and its date line starts with the source name and the
        // day.
        assertEquals("[Meet Our New Service Manager, Saturday Open House, Spring Service Special]", titles(news.rssList).toString());
        assertEquals(R.drawable.facebook_socialmedia_icon, shadowOf(((ImageView) news.rssList.getChildAt(1)
                .findViewById(R.id.newsListItemIcon)).getDrawable()).getCreatedFromResId());
        assertTrue(((TextView) news.rssList.getChildAt(1).findViewById(R.id.newsListItemDate)).getText().toString()
                .startsWith("Sample Motors on Facebook - May 25, 2024"));

        // Clicking child 1 at position 1 starts the pager with position 1 and the social flag; the
        // pager has to open on that page out of three items.
        news.rssList.performItemClick(news.rssList.getChildAt(1), 1, 1);
        Intent open = nextStarted(home);
        assertEquals(1, open.getIntExtra("position", -1));
        assertTrue(open.getBooleanExtra("isSocial", false));
        RSSPagerActivity pager = launch(open);
        ViewPager pages = pager.findViewById(R.id.inventoryPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2);
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // The started intent wraps the send intent in EXTRA_INTENT, and the wrapped intent carries
        // the subject and text of the page now shown, which is page 2.
        Intent share = nextStarted(pager).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Spring Service Special", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Save on oil changes"));
    }

    @Test
    public void newsDatesShowTheLocalTimeInSummerTimeZones() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is changed before the screen is opened, so the dates are formatted in it;
        // finally puts back the old default, so later tests are not affected even when the
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            NewsFeedFragment news = openFromMenu(ContactUsTest.home(), "Dealer News");
            // Published 12:00 UTC, 14:00 CEST.
            assertEquals("Sample Motors on Facebook - May 25, 2024 2:00 PM",
                    ((TextView) news.rssList.getChildAt(1).findViewById(R.id.newsListItemDate)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void manufacturerNewsListsTheFeedsOfTheLocationsMakes() throws Exception {
        NewsFeedFragment news = openFromMenu(ContactUsTest.home(), "Manufacturer News");
        assertEquals("[Civic wins again, New Ranger Arrives, Recall Check Made Easy]", titles(news.rssList).toString());
        assertEquals(R.drawable.twitter_socialmedia_icon, shadowOf(((ImageView) news.rssList.getChildAt(0)
                .findViewById(R.id.newsListItemIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLocationWithoutFeedsShowsNoDealerNewsAndOnlyItsMakesNews() throws Exception {
        // The stored location is picked before the host starts, so the whole app loads that
        // location's settings.
        UserPrefs.saveInt(org.robolectric.RuntimeEnvironment.getApplication(), "location_selected", 102);
        ActionBarTabs home = ContactUsTest.home();
        NewsFeedFragment dealer = openFromMenu(home, "Dealer News");
        // With no dealer feeds, the no-feeds text is shown and the list has no rows, yet the
        // manufacturer list still shows one item for that location.
        assertEquals(View.VISIBLE, dealer.noFeedsText.getVisibility());
        assertEquals(0, dealer.rssList.getChildCount());
        NewsFeedFragment manufacturer = openFromMenu(home, "Manufacturer News");
        assertEquals("[Civic wins again]", titles(manufacturer.rssList).toString());
    }

    @Test
    public void newsAreDownloadedAgainOnlyAfterTenMinutes() throws Exception {
        ActionBarTabs home = ContactUsTest.home();
        openFromMenu(home, "Dealer News");
        // After the first open has downloaded the feeds, the server is stopped; the manufacturer
        // list still has all three items, so they came from stored data and not from a new
        // download.
        DealerServer.stop();
        NewsFeedFragment stored = openFromMenu(home, "Manufacturer News");
        assertEquals("[Civic wins again, New Ranger Arrives, Recall Check Made Easy]", titles(stored.rssList).toString());
        // Moving the last download 11 minutes back, 11 * 60 * 1000 = 660000 ms, puts it past the
        // ten-minute limit, so the next open downloads again; that download fails with the server
        // stopped, and the screen shows its no-feeds text.
        UserPrefs.saveLong(home, "lastRssDownloadInMillis", System.currentTimeMillis() - 11 * 60 * 1000);
        NewsFeedFragment stale = openFromMenu(home, "Dealer News");
        assertEquals(View.VISIBLE, stale.noFeedsText.getVisibility());
    }

    // ---------------------------------------------------------------- steps

    /** The news screen the menu's row opens, once its feeds are loaded. */
    static NewsFeedFragment openFromMenu(ActionBarTabs home, String title) {
        // The wait covers both the fragment swap and the end of the feed load, and the idle after
        // it lets the list draw its rows before callers read them.
        tapMenuRow(home, title);
        waitFor(() -> ContactUsTest.shown(home) instanceof NewsFeedFragment
                && ((NewsFeedFragment) ContactUsTest.shown(home)).rssController.newsLoaded);
        shadowOf(Looper.getMainLooper()).idle();
        return (NewsFeedFragment) ContactUsTest.shown(home);
    }

    /** The menu screen opened (as its bottom-bar item does); its row with that title tapped. */
    static void tapMenuRow(ActionBarTabs home, String title) {
        // The menu is opened directly through openScreen instead of the bottom bar, then the list
        // is scrolled to every row whose title matches.
        home.openScreen(AnalyticsTracker.MENU);
        waitFor(() -> ContactUsTest.shown(home) instanceof MenuFragment);
        shadowOf(Looper.getMainLooper()).idle();
        MenuFragment menu = (MenuFragment) ContactUsTest.shown(home);
        for (int i = 0; i < menu.menuItems.length; i++) {
            if (menu.menuItems[i].title.equals(title)) {
                menu.recyclerView.scrollToPosition(i);
            }
        }
        // Unlike MainScreenTest.tapRow, there is no polling here: one idle has to be enough to lay
        // out the row, or find returns null and climbing from it throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = menu.recyclerView;
        View row = ContactUsTest.find(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Touches the centre of the list's direct child that holds the label, in the list's own
        // coordinates.
        StaffDirectoryTest.touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /**
     * Reads only the rows attached to the list right now, not the adapter's full count, so rows
     * scrolled out of view would be missing.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.newsListItemTitle)).getText().toString());
        }
        return titles;
    }
}
