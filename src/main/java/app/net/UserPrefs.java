/*
 * Reads and writes typed per-user values, each under its own key. Getters return a fixed default,
 * or one the caller gives, when a key is missing. Named setters and the generic save methods each
 * commit through a fresh editor. Some getters share a key but use different defaults, so writers
 * must match the key spelling and value type exactly.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in the private "UserData" preferences file. prefs and editor are
 * static and overwritten on each call.
 */
public class UserPrefs {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /**
     * Shares the location_selected key with getLocationSelectedDefault, which fixes the default at
     * 9999.
     */
    public static int getLocationSelected(Context ctx, int defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getInt("location_selected", defaultVal);
    }

    /**
     * The key is spelled prefferedLocation; writers must use the same spelling, or this always
     * returns the default.
     */
    public static int getPreferredLocation(Context ctx, int defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getInt("prefferedLocation", defaultVal);
    }

    public static String getCustomerId(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A missing customerId reads as 0; the push task treats both 0 and a missing value as
        // having no customer.
        return prefs.getString("customerId", "0");
    }

    public static String getFirstName(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("firstName", "");
    }

    public static String getEmailOr(Context ctx, String defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Both email getters read the same key; this one lets the caller choose the default.
        return prefs.getString("email", defaultVal);
    }

    public static String getLastName(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("lastName", "");
    }

    public static String getLastRegistrationIdServer(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("lastRegistrationIdServer", "");
    }

    public static int getLocationSelectedDefault(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // 9999 comes back when no location has been saved.
        return prefs.getInt("location_selected", 9999);
    }

    public static int getPreferredLocationDefault(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getInt("prefferedLocation", 9999);
    }

    public static String getRegId(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("regId", "");
    }

    public static String getCodePhone(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("code_phone", "");
    }

    public static String getEmailOrEmpty(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("email", "");
    }

    public static String getPhone(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("phone", "");
    }

    public static String getRewardsNumber(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("rewards_number", "");
    }

    public static String getVdoStatus(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("vdoStatus", "");
    }

    public static String getZipcode(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("zipcode", "");
    }

    /**
     * Missing flags read as false.
     */
    public static boolean isOffLineMode(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getBoolean("isOffLineMode", false);
    }

    public static boolean isDevDateSame(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getBoolean("isDevDateSame", false);
    }

    public static String getCustomerIdOr(Context ctx, String defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("customerId", defaultVal);
    }

    public static int getContactPreference(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A stored 2 is reported as 0, as is a missing value; any other stored int, such as 1, is
        // returned unchanged.
        int pref = prefs.getInt("contactPreference", 0);
        return pref == 2 ? 0 : pref;
    }

    public static String getLastNameOr(Context ctx, String defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("lastName", defaultVal);
    }

    public static long getLastPushMessageView(Context ctx, String id) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // The key is the prefix with the id appended, so id 15 reads last_push_message_view15; a
        // missing entry gives 0.
        return prefs.getLong("last_push_message_view" + id, 0);
    }

    public static String getLastCheckForUpdate2(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Reads lastCheckForUpdate2 as a string, which is a different key from the long that
        // setLastCheckForUpdate writes.
        return prefs.getString("lastCheckForUpdate2", "");
    }

    public static String getPhoneOr(Context ctx, String defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("phone", defaultVal);
    }

    /**
     * Each named setter writes one fixed key through the matching save method below.
     */
    public static void setChosenVehicle(Context ctx, String val) {
        saveString(ctx, "chosenVehicle", val);
    }

    public static void setRegId(Context ctx, String val) {
        saveString(ctx, "regId", val);
    }

    public static void setRewardsNumber(Context ctx, String val) {
        saveString(ctx, "rewards_number", val);
    }

    /**
     * saveBoolean unboxes val for putBoolean, so passing null throws NullPointerException.
     */
    public static void setNewLocIdSystem(Context ctx, Boolean val) {
        saveBoolean(ctx, "NewLocIdSystem", val);
    }

    public static String getFirstNameOr(Context ctx, String defaultVal) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return prefs.getString("firstName", defaultVal);
    }

    public static boolean hasFirstName(Context ctx) {
        // True only when a non-empty first name is stored.
        return !getFirstName(ctx).equals("");
    }

    public static void setLastCheckForUpdate(Context ctx, long val) {
        saveLong(ctx, "lastCheckForUpdate", val);
    }

    public static void setShowWelcomeScreen(Context ctx, Boolean val) {
        saveBoolean(ctx, "showWelcomeScreen", val);
    }

    public static void setRequestPushMessageDownload(Context ctx, boolean val) {
        saveBoolean(ctx, "requestPushMessageDownload", val);
    }

    /**
     * commit writes to disk before it returns, and its success result is ignored. Storing a key
     * with a type other than the one its getter reads makes that getter throw ClassCastException.
     */
    public static void saveInt(Context ctx, String key, int val) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static void saveLong(Context ctx, String key, long val) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public static void saveString(Context ctx, String key, String val) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Putting a null string removes the key, after which getters return their defaults.
        editor.putString(key, val);
        editor.commit();
    }

    public static void saveBoolean(Context ctx, String key, Boolean val) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Points prefs at the "UserData" file again, so later reads of prefs see the stored values.
     */
    public static void load(Context ctx) {
        prefs = ctx.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }
}
