package app.accident.data.model;

/**
 * One entry of a link list dialog; url is opened when the entry is chosen.
 */
public class DealerItem {
    public String url;
}
