/*
 * Keeps a shared list of push messages and extends it one page at a time through the XML parser.
 * The parse is skipped when the list already holds exactly twenty times the page number, so page 2
 * with 40 entries skips and page 2 with 20 entries parses.
 */
package app.net;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import app.net.helpers.PushXmlParser;

public class PushMessageCache {
    public ArrayList cachedMessages;
    public static final PushMessageCache instance = new PushMessageCache();

    public ArrayList loadMessages(String url, int page, ArrayList loaded) {
        // The cache and the caller share one list object rather than copies.
        this.cachedMessages = loaded;
        // Pages hold 20 messages; parse only when the requested page is not loaded yet
        if (this.cachedMessages.size() != 20 * page) {
            PushXmlParser parser = new PushXmlParser();
            try {
                loaded = this.cachedMessages;
                parser.parse(url, page, loaded);
                this.cachedMessages = loaded;
            } catch (NullPointerException e) {
                // Parse failures are only logged, and the list is returned with whatever it held.
                e.printStackTrace();
            } catch (XmlPullParserException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return this.cachedMessages;
    }
}
