/*
 * Reads the JSON document kept in the app's private MainData.json file and returns single string
 * fields from it. The file is read and parsed again on every call.
 */
package app.net;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainDataReader {

    public static String getBeaconUuid(Context ctx) {
        try {
            JSONObject json = new JSONObject(readMainData(ctx));
            // getString throws when BeaconUUID is absent, so a missing key also ends in an empty
            // string; the other getters use optString, which returns an empty string directly.
            return json.getString("BeaconUUID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLoyaltyTerms(Context ctx) {
        try {
            JSONObject json = new JSONObject(readMainData(ctx));
            return json.optString("LoyaltyRewardsTermsAndConditions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readMainData(Context ctx) {
        try {
            FileInputStream in = ctx.openFileInput("MainData.json");
            // The buffer is sized from available() and filled with one read; any IOException, such
            // as a missing file, returns null.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMainDataValue(Context ctx, String key) {
        try {
            JSONObject json = new JSONObject(readMainData(ctx));
            return json.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
