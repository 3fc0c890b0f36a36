package app.dealer.ui;

import android.net.Uri;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.data.util.AnalyticsTracker;

/**
 * "View Inventory" on a sales message: searches the inventory for the vehicle the message names
 * (each non-empty VIN, stock number, year, make, model and trim becomes a filter) and opens the
 * list of matches through LaunchInventoryTask.
 */
public class SalesClickListener implements View.OnClickListener {

    public final PushMessageDetailActivity activity;
    public final PushMessage message;

    public SalesClickListener(PushMessageDetailActivity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, "Push Messages", "push_message_detail", "button_press", "view_inventory",
                "message_id=" + message.messageId + "/subject=" + message.subject);
        // Every parameter carries its own leading '&', as ItemCountTask appends the string as is.
        StringBuilder search = new StringBuilder();
        appendFilter(search, "vin", message.vin);
        appendFilter(search, "stock_number", message.stockNumber);
        appendFilter(search, "year", message.year);
        appendFilter(search, "make", message.make);
        appendFilter(search, "model", message.model);
        appendFilter(search, "trim", message.trim);
        activity.appendString = search.toString();
        new LaunchInventoryTask(activity, null).execute(activity.context, activity.appendString);
    }

    public final void appendFilter(StringBuilder search, String key, String value) {
        if (value != null && value.length() > 0) {
            search.append('&').append(key).append('=').append(Uri.encode(value));
        }
    }
}
