package app.accident.data;

/**
 * One parsed feed entry. RSS fills title, link, description and pubDate; Atom fills title, link,
 * content and published.
 */
public class RssItem {
    public String title;
    public String link;
    public String description;
    public String pubDate;
    public String content;
    public String published;

    public RssItem(RssReaderView view) {
    }
}
