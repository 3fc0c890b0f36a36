/*
 * Serializable holder for a parsed feed's title and entry list, which FeedParser assigns directly
 * to the fields.
 */
package app.accident.data;

import java.io.Serializable;

public class Feed implements Serializable {

    public static final long serialVersionUID = 1L;

    public ItemList entries = null;

    public String title = null;

    public Feed(RssReaderView view) {
    }

    public void setTitle(String v) {
    }

    public void setPublished(String v) {
    }
}
