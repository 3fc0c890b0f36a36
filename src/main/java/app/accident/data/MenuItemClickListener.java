package app.accident.data;

import android.content.Context;
import android.view.MenuItem;

import app.net.helper.ActivityHelper;

/**
 * Menu counterpart of ActionClickListener: each tap opens the same document with the values fixed
 * at construction.
 */
public final class MenuItemClickListener implements android.view.MenuItem.OnMenuItemClickListener {

    public final Context context;

    public final AnalyticsTracker cache;

    public final String url;

    public final String label;

    public final String mimeType;

    public MenuItemClickListener(final Context context, final AnalyticsTracker cache,
            final String url, final String label, final String mimeType) {
        this.context = context;
        this.cache = cache;
        this.url = url;
        this.label = label;
        this.mimeType = mimeType;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ActivityHelper.openDocument(context, cache, url, label, mimeType);
        // Returning false leaves the click unconsumed, so normal menu handling still continues
        // after the document is opened.
        return false;
    }

}
