/*
 * Passes a tapped row's position, with the reader given at construction, to
 * RssReaderView.openNewsItem.
 */
package app.accident.data;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped article of the list currently shown.
 */
public class NewsItemClickListener implements AdapterView.OnItemClickListener {
    public final RssReaderView reader;

    public NewsItemClickListener(RssReaderView reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent, view and id go unused; only the position is forwarded.
        RssReaderView.openNewsItem(reader, position);
    }
}
