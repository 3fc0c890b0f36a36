package app.net.api;

import android.util.Log;

import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.net.helpers.PushXmlParser;

/**
 * Asks the quote service for the deals of one vehicle and reads its XML answer:
 * {@code <deals><deal><deal_type>loan</deal_type><payment_amount>..</payment_amount>...</deal>...</deals>},
 * one element per OfferLogixDeal field (snake case); an {@code <error>} element, a failed request
 * or an answer without deals sets hasError. The request blocks, so it is made off the UI thread.
 */
public class OfferLogixClient {
    public boolean hasError;
    public List<OfferLogixDeal> deals = new ArrayList<OfferLogixDeal>();

    /**
     * With fetch, the request is made and read at once.
     */
    public OfferLogixClient(String url, boolean fetch) {
        if (fetch) {
            fetch(url);
        }
    }

    public final void fetch(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                OfferLogixDeal deal = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("error")) {
                        hasError = true;
                    } else if (name.equalsIgnoreCase("deal")) {
                        deal = new OfferLogixDeal();
                        deals.add(deal);
                    } else if (deal != null) {
                        deal.set(PushXmlParser.toFieldName(name), parser.nextText().trim());
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            Log.d("OfferLogixClient", "quote request failed: " + e);
            hasError = true;
        }
        if (deals.isEmpty()) {
            hasError = true;
        }
    }

    public OfferLogixDeal[] getDeals() {
        return deals.toArray(new OfferLogixDeal[deals.size()]);
    }
}
