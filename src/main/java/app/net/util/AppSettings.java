package app.net.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.pro.logic.models.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.data.model.AboutUsContent;
import app.data.model.ServiceAdvisor;
import app.data.model.VehicleOption;
import app.dealer.data.model.ToolkitItem;
import app.net.AppConfig;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;

/**
 * The dealer locations of apps.xml and which one the user is on. UserData "location_selected"
 * holds the selected location's id (9999 when none), "prefferedLocation" the id of the location
 * of the user's profile. Several screens read the selected location, so it is kept in
 * cachedConfig until the selection changes.
 */
public class AppSettings {
    public static List<AboutUsContent> locations;
    public static AboutUsContent cachedConfig;

    /**
     * The locations, parsed from apps.xml on first use.
     */
    public static List<AboutUsContent> getLocations(Context context) {
        if (locations == null || locations.isEmpty()) {
            AppConfig.loadLocations(context);
        }
        return locations;
    }

    public static List<String> getLocationLabels(Context context) {
        List<String> labels = new ArrayList<String>();
        for (AboutUsContent location : getLocations(context)) {
            labels.add(location.name);
        }
        return labels;
    }

    /**
     * The selected location; the default location while none is selected.
     */
    public static AboutUsContent getInstance(Context context) {
        if (cachedConfig == null) {
            AboutUsContent selected = findLocation(context, String.valueOf(UserPrefs.getLocationSelectedDefault(context)));
            cachedConfig = selected != null ? selected : getDefaultLocation(context);
        }
        return cachedConfig;
    }

    /**
     * The location apps.xml names as default_location_id, else the first one.
     */
    public static AboutUsContent getDefaultLocation(Context context) {
        return getLocations(context).get(getDefaultLocationIndex(context));
    }

    public static int getDefaultLocationIndex(Context context) {
        int index = indexOf(context, AppConfig.readAppsXml(context).get("default_location_id"));
        return index >= 0 ? index : 0;
    }

    public static boolean hasSelectedLocation(Context context) {
        return findLocation(context, String.valueOf(UserPrefs.getLocationSelectedDefault(context))) != null;
    }

    public static int getSelectedLocationIndex(Context context) {
        return getLocations(context).indexOf(getInstance(context));
    }

    public static void setSelectedLocation(Context context, int id) {
        UserPrefs.saveInt(context, "location_selected", id);
        cachedConfig = null;
    }

    /**
     * The selected location's id, 9999 when none was saved.
     */
    public static int getSettingCode(Context context) {
        return UserPrefs.getLocationSelectedDefault(context);
    }

    /**
     * The list position of the profile's location; the default location's when none is saved.
     */
    public static int getPreferredLocation(Context context) {
        int index = indexOf(context, String.valueOf(UserPrefs.getPreferredLocationDefault(context)));
        return index >= 0 ? index : getDefaultLocationIndex(context);
    }

    /**
     * Saves the location of the user's profile.
     */
    public static void setLocationId(Context context, int id) {
        UserPrefs.saveInt(context, "prefferedLocation", id);
    }

    /**
     * The server id of the profile's location, or defaultId when the profile has none.
     */
    public static String getLocationIdOr(Context context, String defaultId) {
        AboutUsContent preferred = findLocation(context, String.valueOf(UserPrefs.getPreferredLocationDefault(context)));
        return preferred != null ? preferred.locationId : defaultId;
    }

    /**
     * The server id of the location with that id; the default location's for an unknown id (such
     * as 9999, nothing saved).
     */
    public static String resolveLocationId(Context context, String id) {
        AboutUsContent location = findLocation(context, id);
        return (location != null ? location : getDefaultLocation(context)).locationId;
    }

    /**
     * Drops the remembered selected location so it is read again.
     */
    public static void clearLocationSelection(Context context) {
        cachedConfig = null;
    }

    /**
     * Loads the locations and the selected one.
     */
    public static void initialize(Context context) {
        getInstance(context);
    }

    public static AboutUsContent findLocation(Context context, String id) {
        int index = indexOf(context, id);
        return index >= 0 ? getLocations(context).get(index) : null;
    }

    public static int indexOf(Context context, String id) {
        List<AboutUsContent> list = getLocations(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list position of the location with that id, -1 when there is none.
     */
    public static int findDealerKey(Context context, int id) {
        return indexOf(context, String.valueOf(id));
    }

    /**
     * The location whose inventory (inventory_id) or id is dealerNumber; the selected location
     * when none is.
     */
    public static AboutUsContent loadDealer(Context context, String dealerNumber) {
        for (AboutUsContent location : getLocations(context)) {
            if (location.inventoryId.equals(dealerNumber) || location.id.equals(dealerNumber)) {
                return location;
            }
        }
        return getInstance(context);
    }

    /**
     * MainData.json "ShowBottomNavigationOnHome": whether home keeps the bottom bar.
     */
    public static boolean showsBottomNavigationOnHome(Context context) {
        return AppConfig.readMainData(context).optBoolean("ShowBottomNavigationOnHome", false);
    }

    /**
     * Whether MainData.json lists bottom-navigation entries.
     */
    public static boolean hasBottomNavigation(Context context) {
        JSONArray entries = AppConfig.readMainData(context).optJSONArray("BottomNavigation");
        return entries != null && entries.length() > 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Gives an activity without its own toolbar setup the dealer's colour and an up button.
     */
    public static void applyTo(AppCompatActivity activity) {
        ActivityHelper.setupActionBar(activity, true, null);
    }

    public static List<ServiceAdvisor> getAdvisors(Context context) {
        return getInstance(context).advisors;
    }

    /**
     * The advisor the user chose (UserData "prefferedServiceAdvisorId"), else the location's
     * first advisor (its "no preference" entry); a location without advisors gives an advisor
     * with id "0" and no name.
     */
    public static ServiceAdvisor getCurrentAdvisor(Context context) {
        List<ServiceAdvisor> advisors = getAdvisors(context);
        UserPrefs.prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String id = UserPrefs.prefs.getString("prefferedServiceAdvisorId", "");
        for (ServiceAdvisor advisor : advisors) {
            if (advisor.id.equals(id)) {
                return advisor;
            }
        }
        if (advisors.isEmpty()) {
            ServiceAdvisor none = new ServiceAdvisor();
            none.id = "0";
            none.name = "";
            return none;
        }
        return advisors.get(0);
    }

    public static ArrayList<String> getSearchOptions(Context context) {
        return new ArrayList<String>(getInstance(context).searchOptions);
    }

    /**
     * The location's inventory detail buttons, in order.
     */
    public static VehicleOption[] getDefaultButtons(Context context) {
        List<String[]> buttons = getInstance(context).buttons;
        VehicleOption[] options = new VehicleOption[buttons.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = new VehicleOption();
            options[i].type = buttons.get(i)[0];
            options[i].title = buttons.get(i)[1];
            options[i].description = buttons.get(i)[2];
        }
        return options;
    }

    public static InputStream openStream(String url) throws URISyntaxException, IOException {
        return new URI(url).toURL().openStream();
    }

    /**
     * The selected location with its toolkit entries from MainData.json "Toolkit".
     */
    public static AboutUsContent loadToolkit(Context context) {
        AboutUsContent location = getInstance(context);
        JSONArray tools = AppConfig.readMainData(context).optJSONArray("Toolkit");
        location.items = new ToolkitItem[tools != null ? tools.length() : 0];
        for (int i = 0; i < location.items.length; i++) {
            location.items[i] = new ToolkitItem();
            location.items[i].setName(tools.optJSONObject(i).optString("name"));
        }
        return location;
    }

    /**
     * The user's own messages saved as "UserMessages.json" (a "messages" array of objects keyed
     * by the PushMessage field names); empty when there is no file.
     */
    public static ArrayList<PushMessage> getPersonalPushMessages(Context context) {
        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
        try {
            JSONArray array = new JSONObject(AppConfig.readFile(context, "UserMessages.json")).getJSONArray("messages");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PushMessage message = new PushMessage();
                message.messageId = json.optString("messageId");
                message.title = json.optString("title");
                message.subject = json.optString("subject");
                message.body = json.optString("body");
                message.text = json.optString("text");
                message.type = json.optString("type");
                message.imageUrl = json.optString("imageUrl");
                message.phone = json.optString("phone");
                message.website = json.optString("website");
                message.url = json.optString("url");
                message.attachmentPath = json.optString("attachmentPath");
                message.vin = json.optString("vin");
                message.stockNumber = json.optString("stockNumber");
                message.year = json.optString("year");
                message.make = json.optString("make");
                message.model = json.optString("model");
                message.trim = json.optString("trim");
                message.footer = json.optString("footer");
                message.actionLabel = json.optString("actionLabel");
                message.customFormId = json.optString("customFormId");
                message.customScreenFormId = json.optString("customScreenFormId");
                message.date = json.optString("date");
                message.read = json.optBoolean("read");
                message.targetIds = new ArrayList<String>();
                JSONArray targets = json.optJSONArray("targetIds");
                for (int j = 0; targets != null && j < targets.length(); j++) {
                    message.targetIds.add(targets.getString(j));
                }
                messages.add(message);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }
}
