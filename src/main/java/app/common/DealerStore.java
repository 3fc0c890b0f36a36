/*
 * Parses the manufacturer list in the main data file into Manufacturer objects, each with its feed
 * sources, and returns them in file order.
 */
package app.common;

import android.content.Context;

import app.accident.data.model.Manufacturer;
import app.accident.data.model.SocialSource;
import app.net.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manufacturers and their news feeds, read from the "Manufacturers" array of MainData.json:
 * [{"Id", "Name", "Feeds": [{"Name", "Url"}]}].
 */
public class DealerStore {

    public static List<Manufacturer> getDealers(Context context) {
        List<Manufacturer> dealers = new ArrayList<>();
        try {
            // If the array is missing, the loop condition fails at once and an empty list is
            // returned.
            JSONArray array = AppConfig.readMainData(context).optJSONArray("Manufacturers");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Manufacturer manufacturer = new Manufacturer();
                // optString returns an empty string for a missing key, so absent names and ids
                // never stay null.
                manufacturer.manId = json.optString("Id");
                manufacturer.name = json.optString("Name");
                JSONArray feeds = json.optJSONArray("Feeds");
                // When there are no Feeds, sources becomes a zero-length array rather than null.
                int count = feeds != null ? feeds.length() : 0;
                manufacturer.sources = new SocialSource[count];
                for (int j = 0; j < count; j++) {
                    JSONObject feed = feeds.getJSONObject(j);
                    manufacturer.sources[j] = new SocialSource(feed.optString("Name"), feed.optString("Url"));
                }
                dealers.add(manufacturer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dealers;
    }
}
