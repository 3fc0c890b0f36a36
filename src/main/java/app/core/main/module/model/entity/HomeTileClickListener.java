package app.core.main.module.model.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import app.core.main.module.model.AnalyticsTracker;
import app.net.helper.ActivityHelper;

/**
 * Opens a home tile's screen: a URL tile in the web view, a custom form tile with its form id,
 * any other tile by its type. Outside ActionBarTabs the tile returns to it with
 * "initialFragment".
 */
public class HomeTileClickListener implements View.OnClickListener {
    public final HomeGridItem item;
    public final Activity activity;

    public HomeTileClickListener(HomeGridItem item, Activity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (item.type == AnalyticsTracker.URL) {
            ActivityHelper.openWebView(activity, item.url, "WebView " + item.getTitle(activity));
        } else if (activity instanceof ActionBarTabs) {
            ActionBarTabs tabs = (ActionBarTabs) activity;
            if (item.type == AnalyticsTracker.CUSTOM_FORM) {
                tabs.openScreenWithId(item.type, item.customFormId);
            } else if (item.type == AnalyticsTracker.CUSTOM_SCREEN_FORM) {
                tabs.openScreenWithId(item.type, item.customScreenFormId);
            } else {
                tabs.openScreen(item.type);
            }
        } else {
            Intent intent = new Intent(activity, ActionBarTabs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("initialFragment", item.type.key);
            intent.putExtra("CUSTOM_FORM_ID", item.customFormId);
            intent.putExtra("CUSTOM_SCREEN_FORM_ID", item.customScreenFormId);
            activity.startActivity(intent);
        }
    }
}
