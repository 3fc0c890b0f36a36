/*
 * Writes each newly selected pager position into the news activity and logs a screen view for that
 * page.
 */
package app.dealer.ui;

import androidx.viewpager.widget.ViewPager;

import com.valvivex.dealerapp.pro.ui.RSSPagerActivity;

import app.data.util.AnalyticsTracker;

/**
 * Keeps the news pager's current position, which Share uses, and tracks each article viewed.
 */
public class NewsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final RSSPagerActivity activity;
    public final boolean isDealerNews;

    public NewsPageChangeListener(RSSPagerActivity activity, boolean isDealerNews) {
        this.activity = activity;
        this.isDealerNews = isDealerNews;
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
        // The isDealerNews flag fixed at construction picks the screen name: true gives Dealer
        // News Detail, false gives Manufacturer News Detail.
        AnalyticsTracker.trackScreen(activity.context, isDealerNews ? "Dealer News Detail" : "Manufacturer News Detail");
    }
}
