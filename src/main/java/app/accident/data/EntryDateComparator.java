/*
 * Orders NewsItem objects by publication date for sorting; the view passed to the constructor is
 * not kept.
 */
package app.accident.data;

import java.util.Comparator;
import java.util.Date;

import app.accident.data.model.NewsItem;

public class EntryDateComparator implements Comparator {

    public EntryDateComparator(RssReaderView view) {
    }

    // Newest first; entries without a date go last.
    @Override
    public int compare(Object o1, Object o2) {
        NewsItem e1 = (NewsItem) o1;
        NewsItem e2 = (NewsItem) o2;
        Date published = e1.pubDate;
        if (published != null && e2.pubDate != null) {
            // The arguments are swapped to reverse the order: if e2 is later than e1, the result
            // is positive and e1 goes after it.
            return e2.pubDate.compareTo(published);
        }
        if (e1.pubDate == null && e2.pubDate == null) {
            return 0;
        }
        return e1.pubDate == null ? 1 : -1;
    }

}
