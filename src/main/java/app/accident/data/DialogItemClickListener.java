/*
 * Handles a tap on a dialog's list row: it looks up the DealerItem at the tapped position, opens
 * its url through ActivityHelper.openWebView, then cancels the dialog.
 */
package app.accident.data;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.accident.data.model.DealerItem;
import app.net.helper.ActivityHelper;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    public final Context context;

    public final ArrayList entries;

    public final Dialog dialog;

    public DialogItemClickListener(final Context context, final ArrayList entries,
            final Dialog dialog) {
        this.context = context;
        this.entries = entries;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter position indexes entries directly, so entries must hold DealerItem objects
        // in the adapter's row order, or the cast fails.
        DealerItem item = (DealerItem) entries.get(position);
        ActivityHelper.openWebView(context, item.url, "");
        dialog.cancel();
    }

}
