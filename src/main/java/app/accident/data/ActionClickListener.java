package app.accident.data;

import android.content.Context;
import android.view.View;

import app.net.helper.ActivityHelper;

/**
 * Opens one document with values fixed at construction; the clicked view is ignored, so one
 * instance can serve several views.
 */
public final class ActionClickListener implements android.view.View.OnClickListener {

    public final Context context;

    public final AnalyticsTracker cache;

    public final String url;

    public final String label;

    public final String mimeType;

    public ActionClickListener(final Context context, final AnalyticsTracker cache,
            final String url, final String label, final String mimeType) {
        this.context = context;
        this.cache = cache;
        this.url = url;
        this.label = label;
        this.mimeType = mimeType;
    }

    @Override
    public void onClick(View view) {
        ActivityHelper.openDocument(context, cache, url, label, mimeType);
    }

}
