/*
 * Pages sideways through dealer or manufacturer news items, starting at the item index passed in
 * the intent. The "isSocial" extra chooses which of RssReaderView's two lists is shown, and
 * newsItems holds that same list, not a copy. The share menu builds the text from the item at
 * position and records a share event for the same source.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valvivex.dealerapp.R;

import app.net.helper.ActivityHelper;
import app.accident.data.RssReaderView;
import app.accident.data.adapter.NewsPagerAdapter;
import app.accident.data.model.NewsItem;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.NewsPageChangeListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class RSSPagerActivity extends AppCompatActivity
{
    public Context 		context;
    /**
     * The item index from the intent, defaulting to 0; the share action reads it when it runs.
     */
    public int 			position;
    public List<NewsItem> 	newsItems = new ArrayList<NewsItem>();
    public String 			sourceName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        //Get the position of the selected news item
        position = getIntent().getIntExtra("position", 0);
        boolean isDealerNews = getIntent().getBooleanExtra("isSocial", false);
        NewsPagerAdapter adapter = new NewsPagerAdapter();
        adapter.context = this;

        ViewPager viewPager = new ViewPager(this);
        // A pager created in code has no id unless one is given, and the id lets it save and
        // restore its state.
        viewPager.setId(R.id.inventoryPager);
        setContentView(viewPager);

        NewsPageChangeListener pageChangeListener = new NewsPageChangeListener(this, isDealerNews);

        viewPager.addOnPageChangeListener(pageChangeListener);

        ActivityHelper.setupActionBar(this, true, null);

        // A missing isSocial extra defaults to false, which shows manufacturer news.
        if (!isDealerNews)
        {
            AnalyticsTracker.trackScreen(this, "Manufacturer News Detail");
            newsItems = RssReaderView.manufacturerNews;
        }
        else
        {
            AnalyticsTracker.trackScreen(this, "Dealer News Detail");
            newsItems = RssReaderView.dealerNews;
        }

        adapter.items = newsItems;

        viewPager.setAdapter(adapter);
        // Set after the adapter, because the pager has no pages to select before then.
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Falls through to the superclass after finishing, and returns its result.
                finish();
                break;
            case R.id.menu_share:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/html");

                //No link is appended for youtube items
                if (newsItems.get(position).description == null || newsItems.get(position).description.equals(""))
                {
                    if (newsItems.get(position).type.equals("youtube"))
                    {
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                newsItems.get(position).title);
                    }
                    else
                    {
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                newsItems.get(position).title + "<br/><br/>" +
                                        "<a href=\""
                                        + newsItems.get(position).link
                                        + "\">Click here to view</a>"
                                        + "<br/><br/>");
                    }
                }
                else
                {
                    if (newsItems.get(position).type.equals("youtube"))
                    {
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                Html.fromHtml(newsItems.get(position).description));
                    }
                    else
                    {
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                Html.fromHtml(newsItems.get(position).description + "<br/><br/>" +
                                        "<a href=\""
                                        + newsItems.get(position).link
                                        + "\">Click here to view</a>"
                                        + "<br/><br/>"));
                    }
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsItems.get(position).title);

                startActivity(Intent.createChooser(shareIntent, "Share with"));

                // Reads the same extra as onCreate, so the event source matches the list being
                // shown.
                boolean isDealerNews = getIntent().getBooleanExtra("isSocial", false);

                if (isDealerNews)
                {
                    sourceName = "Dealer News";
                    AnalyticsTracker.trackEvent(context, sourceName, "dealer_news_detail", "button_press", "share", "type=" + newsItems.get(position).type);
                    AppEventsLogger.newLogger(context).logEvent("Dealer News Detail", null);
                }
                else
                {
                    sourceName = "Manufacturer News";
                    AnalyticsTracker.trackEvent(context, sourceName, "manufacturer_news_detail", "button_press", "share", "type=" + newsItems.get(position).type);
                    AppEventsLogger.newLogger(context).logEvent("Manufacturer News Detail", null);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
