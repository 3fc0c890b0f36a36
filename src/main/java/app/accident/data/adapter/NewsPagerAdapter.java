/*
 * Builds each ViewPager page on demand as a new WebView loaded with HTML assembled from one
 * NewsItem, and removes it when the pager discards it. The page view itself is the key object, so
 * isViewFromObject is an identity check. context and items are public fields with no constructor,
 * so both have to be set before the pager asks for pages.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import app.accident.data.model.NewsItem;

import java.util.List;

/**
 * One page per news article: its title, its HTML description and a link to the full article
 * (none for YouTube items, whose description is the video).
 */
public class NewsPagerAdapter extends PagerAdapter {

    public Context context;
    public List<NewsItem> items;

    @Override
    public int getCount() {
        // A null list means no pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsItem item = items.get(position);
        StringBuilder html = new StringBuilder();
        html.append("<h3>").append(item.title).append("</h3>");
        if (item.description != null) {
            html.append(item.description);
        }
        // The link is skipped when it is empty as well as when null.
        if (!"youtube".equals(item.type) && item.link != null && item.link.length() > 0) {
            html.append("<br/><br/><a href=\"").append(item.link).append("\">Click here to view</a>");
        }
        WebView page = new WebView(context);
        page.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
