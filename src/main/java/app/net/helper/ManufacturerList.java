/*
 * Builds one InventoryItem per element of the manufacturer array, filling its id and the three
 * density icon URLs, and returns them in array order.
 */
package app.net.helper;

import android.content.Context;

import app.data.model.InventoryItem;
import app.net.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manufacturer icons, read from the "Manufacturers" array of MainData.json:
 * [{"Id", "IconUrlMdpi", "IconUrlHdpi", "IconUrlXhdpi"}].
 */
public class ManufacturerList {

    public static List<InventoryItem> getAll(Context context) {
        List<InventoryItem> list = new ArrayList<>();
        try {
            // optJSONArray gives null when the key is absent, and the loop condition then ends at
            // once, so the result is an empty list.
            JSONArray array = AppConfig.readMainData(context).optJSONArray("Manufacturers");
            for (int i = 0; array != null && i < array.length(); i++) {
                // A non-object element throws here, and the catch then returns only the items
                // parsed before it.
                JSONObject json = array.getJSONObject(i);
                InventoryItem item = new InventoryItem();
                // optString yields an empty string for any missing key rather than throwing.
                item.id = json.optString("Id");
                item.iconUrlMdpi = json.optString("IconUrlMdpi");
                item.iconUrlHdpi = json.optString("IconUrlHdpi");
                item.iconUrlXhdpi = json.optString("IconUrlXhdpi");
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
