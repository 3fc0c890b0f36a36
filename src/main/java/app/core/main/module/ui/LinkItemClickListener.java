/*
 * Opens the link at the tapped position in the web view, titled "WebView " plus its name;
 * positions index images[] directly because LinksAdapter builds one row per entry in order.
 */
package app.core.main.module.ui;

import android.view.View;
import android.widget.AdapterView;

import app.net.helper.ActivityHelper;

/**
 * Opens the tapped link in the web view screen.
 */
public class LinkItemClickListener implements AdapterView.OnItemClickListener {
    public final LinksFragment fragment;

    public LinkItemClickListener(LinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityHelper.openWebView(fragment.context, fragment.location.images[position].url,
                "WebView " + fragment.location.images[position].name);
    }
}
