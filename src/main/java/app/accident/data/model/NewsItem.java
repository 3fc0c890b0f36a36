package app.accident.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One news article from a feed, as listed by RssReaderView and stored by NewsDbHelper.
 * type is the feed's site type ("twitter", "blog"...; the "site" column), description the article
 * body (the "desc" column). iconInt is a drawable id for the social icons, or the dealer-list index
 * of a manufacturer feed (-1: none). isSocial marks dealer/social feeds, as opposed to manufacturer
 * feeds.
 */
public class NewsItem {

    /**
     * The date patterns tried for feed dates; setPubDate takes a 1-based index into this list.
     */
    public static final String[] DATE_FORMATS = new String[]{
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "dd MMM yyyy HH:mm zzz",
            "MM/dd/yyyy hh:mm:ss aa",
            "yyyy-MM-dd",
            "MMM dd, yyyy",
    };

    public String title;
    public String type;
    public String link;
    public String description;
    public String imageUrl;
    public String channelTitle;
    public Date pubDate;
    public int iconInt;
    public boolean isSocial;

    /**
     * Parses a feed date with the pattern at the 1-based formatIndex of DATE_FORMATS. An index
     * outside the list (-1: no pattern fitted) or text that does not parse leaves pubDate null.
     */
    public void setPubDate(String date, int formatIndex) {
        pubDate = null;
        if (date == null || formatIndex < 1 || formatIndex > DATE_FORMATS.length) {
            return;
        }
        try {
            pubDate = new SimpleDateFormat(DATE_FORMATS[formatIndex - 1], Locale.US)
                    .parse(date.replace("CEST", "+0200").replace("EDT", "-0400"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
