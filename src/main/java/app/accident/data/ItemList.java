package app.accident.data;

import java.util.ArrayList;

/**
 * The items of one parsed feed (RssItem objects), kept in document order.
 */
public class ItemList extends ArrayList {

    public static final long serialVersionUID = 1L;

    public ItemList(RssReaderView view) {
        super();
    }
}
