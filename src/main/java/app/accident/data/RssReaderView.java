/*
 * Loads news items into two static lists, one for social items and one for the rest, and shows one
 * of them in a ListView chosen by showDealerNews. refreshNews decides whether to start an
 * RssFeedTask download or to reload both lists from the newsItems database table and bind them at
 * once. parseFeed reads one feed with a SAX handler that receives this reader. bindNewsList sorts
 * both lists, replaces the loading layout with the list or the empty view, and sets a
 * NewsItemClickListener. Because the lists are static, they outlive any one reader and are shared
 * by all of them.
 */
package app.accident.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.RSSPagerActivity;

import app.net.UserPrefs;
import app.storage.NewsDbHelper;
import app.data.util.AnalyticsTracker;
import app.util.StringUtils;
import app.net.util.AppSettings;
import app.common.DealerStore;
import app.accident.data.adapter.NewsItemAdapter;
import app.data.model.AboutUsContent;
import app.accident.data.model.NewsItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class RssReaderView {
    /**
     * Static, so every reader sees the same two lists; loadNewsFromDb replaces both list objects
     * rather than clearing them.
     */
    public static List manufacturerNews = new ArrayList();
    public static List dealerNews = new ArrayList();
    public NewsItemAdapter newsAdapter;
    public AboutUsContent locationInfo;
    public Context context;
    public ListView listView;
    /**
     * Authority of the feed being parsed. parseFeed sets it, and absoluteUrl and absolutizeLinks
     * use it to complete relative links.
     */
    public String feedHost = "";
    public int loadCount = 0;
    public int refreshCount = 0;
    public int errorCount = 0;
    public int retryCount = 0;
    public boolean hasPendingRefresh = false;
    public TextView emptyView;
    /**
     * Selects which static list is shown and opened: true for dealerNews, false for
     * manufacturerNews.
     */
    public boolean showDealerNews = false;
    public boolean newsLoaded = false;
    public List dealerList;
    /**
     * Created only in refreshNews, so loadNewsFromDb needs refreshNews to have run first.
     */
    public NewsDbHelper dbHelper;
    public RelativeLayout loadingLayout;
    public TextView titleView;
    public RssFeedTask downloadTask;
    public String[] channelNames;
    public String[] channelIds;
    public int pageIndex;
    public int pageSize;
    public Feed feed;

    public RssReaderView(Context context, ListView listView, RelativeLayout loadingLayout,
            TextView titleView, TextView emptyView) {
        this.context = context;
        this.listView = listView;
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.loadingLayout = loadingLayout;
        this.titleView = titleView;
        this.emptyView = emptyView;
        this.locationInfo = AppSettings.getInstance(context);
        this.dealerList = DealerStore.getDealers(context);
        if (manufacturerNews.size() != 0 && newsLoaded)
            restoreView(loadingLayout, listView, emptyView);
        else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every row of the newsItems table, with column "site" filling type and "desc" filling
     * description. The items are then split by the isSocial column: 1 goes to dealerNews and any
     * other value to manufacturerNews.
     */
    public final void loadNewsFromDb() {
        List newsItems2;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("newsItems", null, null, null, null, null, null);
        ArrayList<NewsItem> newsItems = new ArrayList<>();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and both lists end up empty.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            NewsItem item = new NewsItem();
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.type = cursor.getString(cursor.getColumnIndex("site"));
            item.link = cursor.getString(cursor.getColumnIndex("link"));
            item.description = cursor.getString(cursor.getColumnIndex("desc"));
            item.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            item.channelTitle = cursor.getString(cursor.getColumnIndex("channelTitle"));
            item.iconInt = cursor.getInt(cursor.getColumnIndex("iconInt"));
            item.setPubDate(cursor.getString(cursor.getColumnIndex("pubDate")), 1);
            item.isSocial = cursor.getInt(cursor.getColumnIndex("isSocial")) == 1;
            newsItems.add(item);
        }
        
        cursor.close();
        db.close();

        // Fresh lists replace the old ones, so items from an earlier load are dropped rather than
        // duplicated.
        dealerNews = new ArrayList<>();
        manufacturerNews = new ArrayList<>();

        for(NewsItem item : newsItems) {
            if(item.isSocial) {
                newsItems2 = dealerNews;
            } else {
                newsItems2 = manufacturerNews;
            }
            newsItems2.add(item);
        }
        newsLoaded = true;
    }

    /**
     * Shows the empty view when the selected list is null or empty, leaving newsAdapter as it was.
     * Otherwise it builds a new adapter over that list and shows the list.
     */
    public final void showNewsList() {
        if(!showDealerNews && (manufacturerNews == null || manufacturerNews.size() == 0)) {
            showEmpty();
        } else if(showDealerNews && (dealerNews == null || dealerNews.size() == 0)) {
            showEmpty();
        } else {
            if(!showDealerNews) {
                newsAdapter = new NewsItemAdapter(context, R.layout.pro_html_list_item, manufacturerNews);
            } else {
                newsAdapter = new NewsItemAdapter(context, R.layout.pro_html_list_item, dealerNews);
            }
            showList();
        }
    }
    
    public final void bindNewsList() {
        // Both lists are sorted in place, including the one not shown, so switching showDealerNews
        // later finds it sorted too.
        Collections.sort(manufacturerNews, new EntryDateComparator(this));
        Collections.sort(dealerNews, new EntryDateComparator(this));

        showNewsList();
        // Set even when showNewsList found no items, in which case the adapter is the earlier one
        // or null.
        listView.setAdapter(newsAdapter);
        newsLoaded = true;
        // If showNewsList chose the empty view, the list stays hidden.
        if (emptyView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        
        Animation fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);
        listView.startAnimation(fadeInAnim);
        
        Animation fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out_anim);
        loadingLayout.startAnimation(fadeOutAnim);
        loadingLayout.setVisibility(View.GONE);
        
        listView.setOnItemClickListener(new NewsItemClickListener(this));
    }

    public final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void refreshNews() {
        // Created before either path, so loadNewsFromDb has a database to read.
        dbHelper = new NewsDbHelper(context);
        UserPrefs.prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        long lastDownload = UserPrefs.prefs.getLong("lastRssDownloadInMillis", 0);
        UserPrefs.prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String lastLocationId = UserPrefs.prefs.getString("lastRssDownloadLocationId", "empty");
        
        // Stored items are reused only when all three hold: a download time is recorded (nonzero),
        // it is less than 600000 ms (10 minutes) old, and it was made for the current location id.
        // A download 5 minutes ago for the same location reloads from the database; one 11 minutes
        // ago, or for another location, takes the download path.
        boolean newDownload = true;
        if (lastDownload != 0 && lastDownload > (System.currentTimeMillis() - 600000) && lastLocationId.equals(locationInfo.locationId)) {
            newDownload = false;
        }

        if(newDownload) {
            // Even when a download is due, nothing starts if the manufacturer list already holds
            // items and newsLoaded is set.
            if (manufacturerNews.size() == 0 || !newsLoaded) {
                downloadTask = new RssFeedTask(this);
                downloadTask.execute(new String[0]);
            }
        } else {
            loadNewsFromDb();
            bindNewsList();
        }
    }

    /**
     * Attaches this reader to new views: it hides the loading layout, picks the list or the empty
     * view for the current lists, and sets the adapter and click listener again.
     */
    public void restoreView(RelativeLayout loadingLayout, ListView listView, TextView emptyView) {
        loadingLayout.setVisibility(View.GONE);
        this.emptyView = emptyView;
        this.listView = listView;
        showNewsList();
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new NewsItemClickListener(this));
    }

    public final String absolutizeLinks(String html, String host) {
        html = html.replace(host, StringUtils.newBuilder("http://").append(this.feedHost).append(host).toString());
        return html;
    }

    public final String absoluteUrl(String url) {
        return !url.startsWith("http") ? StringUtils.concat(StringUtils.newBuilder("http://"), this.feedHost, url) : url;
    }

    /**
     * Finds the first image URL in an item's markup, trying <img src, then <image><url>, then
     * <media:thumbnail url, in that order.
     */
    public final String extractImageUrl(String html) {
        String imgUrl = "";
        String tag = "";
        String tag2 = "";
        String tagClose = ">";
        String tagClose2 = "\"";
        // Escaped markup is decoded first so the tag searches and quote delimiters match: "&lt;img
        // src=&quot;a.jpg&quot;&gt;" yields "a.jpg".
        html = html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
        if (html.contains("<img")) {
            tag = "<img";
            tag2 = "src=\"";
        } else if (html.contains("<image")) {
            tag = "<image>";
            tag2 = "<url>";
            tagClose = "</image>";
            tagClose2 = "</url>";
        } else if (html.contains("<media:thumbnail")) {
            tag = "<media:thumbnail";
            tag2 = "url=\"";
        } else {
            // With all markers empty, contains("") is true and every indexOf returns 0, so both
            // substrings are empty and the result is "".
            tag = "";
            tag2 = "";
            tagClose = "";
            tagClose2 = "";
        }
        if (html.contains(tag)) {
            int startTagPos = html.indexOf(tag);
            // The tag text runs from its start to the first closing marker after it. A missing
            // marker makes indexOf return -1, which usually puts a substring out of range, and the
            // catch then returns "".
            int endTagPos = html.indexOf(tagClose, startTagPos) + tagClose.length();
            try {
                imgUrl = html.substring(startTagPos, endTagPos);
                int urlStartPos = imgUrl.indexOf(tag2) + tag2.length();
                imgUrl = imgUrl.substring(urlStartPos, imgUrl.indexOf(tagClose2, urlStartPos));
            } catch (StringIndexOutOfBoundsException e) {
                imgUrl = "";
                Log.d("RSS", "From image parser: " + html);
            }
        }

        return imgUrl;
    }

    public final void showList() {
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    public final void parseFeed(URL feed, String site) {
        try {
            // Set before parsing, so absoluteUrl and absolutizeLinks complete links against this
            // feed's host when they are used during this parse.
            this.feedHost = feed.getAuthority();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handlers match on localName, which is only reported by a namespace-aware parser.
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // The platform parser may not know these features; it then parses with its defaults
            }
            SAXParser parser = factory.newSAXParser();
            InputStream in = feed.openStream();
            try {
                // The site value "facebook" selects FeedParser and any other value uses
                // RssFeedParser; both handlers get this reader.
                if (site.equals("facebook")) {
                    FeedParser feedParser = new FeedParser(this);
                    parser.parse(in, feedParser);
                } else {
                    RssFeedParser feedParser = new RssFeedParser(this);
                    parser.parse(in, feedParser);
                }
            } finally {
                // Closes the stream even when parsing throws.
                in.close();
            }
        } catch (SAXException e) {
            // Parse, configuration and network errors are only printed, so the caller gets no
            // signal that the feed failed.
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadFeed(RssReaderView reader, URL feed, String site) {
        reader.parseFeed(feed, site);
    }

    /**
     * position indexes the list chosen by showDealerNews, so it must come from an adapter built
     * over that same list. The pager activity receives only the index and the isSocial flag, not
     * the item.
     */
    public static void openNewsItem(RssReaderView r, int position) {
        String site;
        String type;
        if(r.showDealerNews) {
            site = ((NewsItem)dealerNews.get(position)).type;
            type = "dealer_news";
        } else {
            site = ((NewsItem)manufacturerNews.get(position)).type;
            type = "manufacturer_news";
        }
        AnalyticsTracker.trackEvent(r.context, type, "Rss Reader", "button_press", "news_item",
                StringUtils.concat("type=", site));
        Intent intent = new Intent(r.context, RSSPagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("isSocial", r.showDealerNews);
        r.context.startActivity(intent);
    }
}
