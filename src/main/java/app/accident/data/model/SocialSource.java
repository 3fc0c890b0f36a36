package app.accident.data.model;

/**
 * One news feed: name is the site type ("twitter", "youtube", "flickr", "blog", "facebook"...),
 * url the feed address.
 */
public class SocialSource {
    public String name;
    public String url;

    public SocialSource(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
