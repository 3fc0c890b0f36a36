package app.net.helpers;

import com.valvivex.dealerapp.pro.logic.models.Inventory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Despite its name, reads one page of the dealer's inventory_items XML and appends an Inventory for
 * each inventory item to the list. The url already names the page wanted.
 * Each child element of an item sets the String field of the same name, with "stock_number" or
 * "stock-number" read as stockNumber; elements without such a field are skipped.
 */
public class PushXmlParser {

    public void parse(String url, int page, ArrayList into) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        InputStream in = new URL(url).openStream();
        try {
            xpp.setInput(in, "UTF-8");
            Inventory item = null;
            String fieldName = null;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = toFieldName(xpp.getName());
                    if (name.equals("inventoryItem")) {
                        item = new Inventory();
                    } else if (item != null) {
                        fieldName = name;
                    }
                } else if (eventType == XmlPullParser.TEXT && item != null && fieldName != null) {
                    item.set(fieldName, xpp.getText().trim());
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (toFieldName(xpp.getName()).equals("inventoryItem")) {
                        into.add(item);
                        item = null;
                    }
                    fieldName = null;
                }
                eventType = xpp.next();
            }
        } finally {
            in.close();
        }
    }

    /**
     * "stock_number" or "stock-number" gives "stockNumber".
     */
    public static String toFieldName(String tag) {
        StringBuilder name = new StringBuilder();
        boolean upper = false;
        for (char c : tag.toCharArray()) {
            if (c == '_' || c == '-') {
                upper = true;
            } else {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }
}
