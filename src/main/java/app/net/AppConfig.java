/*
 * Static readers turn the dealer's configuration sources into model objects, and each call parses
 * its source again. apps.xml goes through readAppsXml into a tree of XmlNode elements. Their
 * child, all and get methods give an empty element, an empty list or "" for anything absent, so a
 * missing key becomes an empty field rather than an error. MainData.json and the downloaded JSON
 * answers are read with org.json opt getters. The readers that catch JSONException print it and
 * return what they had collected before the failure. fetchAppointment is the one network call and
 * refreshVehicle the one database write.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ChatItem;
import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.accident.data.SearchFilter;
import app.accident.data.model.AssistanceItem;
import app.accident.data.model.RewardItem;
import app.accident.data.model.SocialSource;
import app.chat.model.ChatItemType;
import app.core.main.module.model.AnalyticsTracker;
import app.core.main.module.model.entity.HomeGridItem;
import app.core.main.module.model.entity.ScreenEntry;
import app.data.model.AboutUsContent;
import app.data.model.Appointment;
import app.data.model.AppointmentStatus;
import app.data.model.InventoryItem;
import app.data.model.ServiceAdvisor;
import app.data.model.Department;
import app.data.model.StaffEntry;
import app.net.util.AppSettings;
import app.storage.VehicleDataSource;

/**
 * The dealer's configuration. Two files feed it: "apps.xml" (downloaded by
 * AppUtils.downloadAppsXml, or copied from the asset of the same name on an offline first launch)
 * holds the app settings and the locations; "MainData.json" (SplashScreen.cacheMainData, or the
 * asset app.json) holds the screens, home tiles, links, toolkit, texts and tracker ids.
 */
public class AppConfig {
    /**
     * Not assigned in this class: create returns a new AppConfig without storing it here.
     */
    public static AppConfig instance;
    /** The last drop-off message send's result (SendDropOffMessageTask). */
    public static boolean sendSuccess;

    /** Shown once after apps.xml is loaded when longer than one character. */
    public String messageText = "";
    /** HTML of the welcome screen. */
    public String welcomeTitle = "";
    /**
     * All three start as "", so they are non-null even before create fills them from apps.xml.
     */
    public String welcomeText = "";

    /**
     * The app settings of apps.xml.
     */
    public static AppConfig create(Context context) {
        // Each value comes through XmlNode.get, so a setting may be an attribute of the root
        // element or a child element of that name, and a missing one gives "". For example, <app
        // message_text="Hi"/> and <app><message_text>Hi</message_text></app> both give "Hi".
        AppConfig config = new AppConfig();
        XmlNode app = readAppsXml(context);
        config.messageText = app.get("message_text");
        config.welcomeTitle = app.get("welcome_title");
        config.welcomeText = app.get("welcome_text");
        return config;
    }

    /**
     * "default_location" when the app opens on the dealer's default location, "choose_location"
     * when the user picks one.
     */
    public static String getLocationSetting(Context context) {
        // Parses apps.xml again on every call, and gives "" when the file has no location_type.
        return readAppsXml(context).get("location_type");
    }

    public static boolean isMultiLocation(Context context) {
        // True only for two or more locations; one location or an empty list gives false.
        return AppSettings.getLocations(context).size() > 1;
    }

    /**
     * Parses the locations of apps.xml, in file order, and makes them the shared list
     * AppSettings.locations.
     */
    public static List<AboutUsContent> loadLocations(Context context) {
        ArrayList<AboutUsContent> locations = new ArrayList<AboutUsContent>();
        // child returns an empty element when <locations> is missing, so such a file gives an
        // empty list rather than null.
        for (XmlNode node : readAppsXml(context).child("locations").all("location")) {
            locations.add(parseLocation(node));
        }
        // The stored list is the same object this method returns.
        AppSettings.locations = locations;
        AppSettings.cachedConfig = null;
        return locations;
    }

    /**
     * The inventory body types (code and label) of apps.xml.
     */
    public static List<InventoryItem> loadInventoryItems(Context context) {
        List<InventoryItem> items = new ArrayList<InventoryItem>();
        // Items keep file order, and a missing id, code or label is "".
        for (XmlNode node : readAppsXml(context).child("inventory_items").all("item")) {
            InventoryItem item = new InventoryItem();
            item.id = node.get("id");
            item.code = node.get("code");
            item.label = node.get("label");
            items.add(item);
        }
        return items;
    }

    /**
     * The home tiles of MainData.json "HomeTiles", in order; a tile of a type the app does not
     * know is left out.
     */
    public static ArrayList<HomeGridItem> getHomeGridItems(Context context) {
        ArrayList<HomeGridItem> items = new ArrayList<HomeGridItem>();
        JSONArray tiles = readMainData(context).optJSONArray("HomeTiles");
        // The null test sits in the loop condition, so data without "HomeTiles" gives an empty
        // list.
        for (int i = 0; tiles != null && i < tiles.length(); i++) {
            JSONObject tile = tiles.optJSONObject(i);
            HomeGridItem item = new HomeGridItem();
            item.type = AnalyticsTracker.fromKey(tile.optString("type"));
            if (item.type == null) {
                continue;
            }
            item.title = tile.optString("title");
            item.url = tile.optString("url");
            item.customFormId = tile.optString("customFormId");
            item.customScreenFormId = tile.optString("customScreenFormId");
            item.iconUrl = tile.optString("iconUrl");
            // Missing colors fall back to the defaults written here, and missing columns or rows
            // fall back to 1.
            item.color = tile.optString("color", "#CC333333");
            item.textColor = tile.optString("textColor", "#FFFFFF");
            // x is the column span and y the row span; {"columns": 2} gives Point(2, 1).
            item.size = new Point(tile.optInt("columns", 1), tile.optInt("rows", 1));
            items.add(item);
        }
        return items;
    }

    /**
     * The screens of MainData.json "Screens", in order: the menu entries and the bottom bar.
     */
    public static List<ScreenEntry> getScreenEntries(Context context) {
        List<ScreenEntry> entries = new ArrayList<ScreenEntry>();
        JSONArray screens = readMainData(context).optJSONArray("Screens");
        // As with the tiles, a missing "Screens" array ends the loop at once and gives an empty
        // list.
        for (int i = 0; screens != null && i < screens.length(); i++) {
            JSONObject screen = screens.optJSONObject(i);
            ScreenEntry entry = new ScreenEntry();
            entry.setTypeKey(screen.optString("type"));
            entry.title = screen.optString("title");
            entry.url = screen.optString("url");
            entry.customId = screen.optString("customId");
            // optBoolean gives false when "hidden" is absent, so a screen shows unless the data
            // hides it; the optString calls above give "" for absent strings.
            entry.hidden = screen.optBoolean("hidden");
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The selected location's background, the file ServerUrls.backgroundFileName ("Background" +
     * imageName + ".png") that ServerUrls.downloadBackground(location, context) downloads and
     * SplashLoadTask scales; null before that.
     */
    public static Bitmap getBackgroundBitmap(Context context) {
        // BitmapFactory.decodeFile returns null when the file does not exist or cannot be decoded,
        // which is how this gives null before the download.
        return decodeFile(context, ServerUrls.backgroundFileName(context));
    }

    /**
     * The selected location's icon as SplashIconDownloadTask saved it.
     */
    public static Bitmap loadLogo(Context context) {
        return decodeFile(context, ServerUrls.iconFileName(AppSettings.getInstance(context).imageName));
    }

    /**
     * The drawer background saved from MainData.json "SlideMenuBackgroundUrl" as
     * "slideMenuBackground.png"; the screens' background until it has been saved.
     */
    public static Bitmap getSlideMenuBackground(Context context) {
        // A missing drawer file decodes to null and triggers the fallback. When the background is
        // missing too, the result is null.
        Bitmap bitmap = decodeFile(context, "slideMenuBackground.png");
        return bitmap != null ? bitmap : getBackgroundBitmap(context);
    }

    /**
     * MainData.json "LogoUrl", null when there is none.
     */
    public static String getLogoUrl(Context context) {
        // optString gives "" for a missing key, and the length check turns that into null.
        String url = readMainData(context).optString("LogoUrl");
        return url.length() > 0 ? url : null;
    }

    public static String[] getTrackerIds(Context context) {
        // toArray turns a missing "TrackerIds" into an empty array, never null.
        return toArray(readMainData(context).optJSONArray("TrackerIds"));
    }

    /**
     * The id of the app's drawable of that name, 0 when there is none.
     */
    public static int getResourceId(String name) {
        // Drawable ids are static int fields of R.drawable, hence the lookup by field name and
        // getInt(null) with no instance. A name with no such drawable throws NoSuchFieldException.
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            // Any reflection failure gives 0, not just an unknown name, so callers have to read 0
            // as no drawable.
            return 0;
        }
    }

    /**
     * The selected location's staff directory, as downloaded to the file
     * ServerUrls.staffDirectoryFileName(contentId):
     * {"staff": [{"id", "name", "title", "department", "phone", "email", "imageUrl", "onTeam"}]}.
     * Empty before a download.
     */
    public static List<StaffEntry> getStaffEntries(Context context) {
        List<StaffEntry> entries = new ArrayList<StaffEntry>();
        try {
            // readFile throws an IOException when the file has not been downloaded, and a missing
            // "staff" key throws JSONException. Both reach the catch and give the empty list.
            JSONArray staff = new JSONObject(readFile(context, ServerUrls.staffDirectoryFileName(AppSettings.getInstance(context).contentId))).getJSONArray("staff");
            // getJSONObject throws on an entry that is not an object, so the catch returns only
            // the entries added before it.
            for (int i = 0; i < staff.length(); i++) {
                JSONObject json = staff.getJSONObject(i);
                StaffEntry entry = new StaffEntry();
                entry.id = json.optString("id");
                entry.name = json.optString("name");
                entry.title = json.optString("title");
                entry.department = json.optString("department");
                entry.phone = json.optString("phone");
                entry.email = json.optString("email");
                entry.imageUrl = json.optString("imageUrl");
                // optBoolean reads a missing onTeam as false.
                entry.onTeam = json.optBoolean("onTeam");
                entries.add(entry);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * The rewards or tasks of the loyalty server's answer {"Entries": [{"Id", "Title",
     * "Description", "Points", "ImageUrl"}]}; empty for no answer.
     */
    public static List<RewardItem> parseRewards(String json) {
        List<RewardItem> items = new ArrayList<RewardItem>();
        try {
            // new JSONObject(null) throws NullPointerException, which the catch takes; that is how
            // no answer gives the empty list.
            JSONArray entries = new JSONObject(json).getJSONArray("Entries");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                RewardItem item = new RewardItem();
                item.id = entry.optString("Id");
                item.title = entry.optString("Title");
                item.description = entry.optString("Description");
                item.points = entry.optString("Points");
                item.imageUrl = entry.optString("ImageUrl");
                items.add(item);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The dealer's service packages: [{"id", "title", "description", "price", "phoneNumber",
     * "minYear", "maxYear", "makes": [...], "models": [...]}].
     */
    public static List<ServicePackage> parseServicePackages(Context context, String json) {
        List<ServicePackage> packages = new ArrayList<ServicePackage>();
        try {
            // Unlike the rewards answer, this body is a bare JSON array. A null body throws
            // NullPointerException and an object body throws JSONException, and both are caught,
            // giving an empty or partial list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                ServicePackage servicePackage = new ServicePackage();
                servicePackage.id = entry.optString("id");
                servicePackage.title = entry.optString("title");
                servicePackage.description = entry.optString("description");
                servicePackage.price = entry.optString("price");
                servicePackage.phoneNumber = entry.optString("phoneNumber");
                servicePackage.minYear = entry.optString("minYear");
                servicePackage.maxYear = entry.optString("maxYear");
                // toArray gives an empty array when makes or models is absent.
                servicePackage.makes = toArray(entry.optJSONArray("makes"));
                servicePackage.models = toArray(entry.optJSONArray("models"));
                packages.add(servicePackage);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return packages;
    }

    public static String[] toArray(JSONArray array) {
        // A null array sizes the result to 0, so the loop never touches it.
        String[] values = new String[array != null ? array.length() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    /**
     * Downloads a vehicle drop-off from the dealer (blocking): GET appcenter +
     * "/api/vehicle_drop_offs.xml?api_key=..&bundle_id=..&drop_off_id=..&history=..". With no id the
     * vehicle's current drop-off is read. found stays false when the server has none or cannot be
     * reached. Each &lt;message&gt; of its chat: type, text, id, time, thumbnail_path, image_path, and
     * for a payment request url, payment_total, payment_status.
     */
    public static Appointment fetchAppointment(Context context, String dropOffId, Vehicle vehicle, boolean isHistory) {
        Appointment appointment = new Appointment();
        // The vehicle's stored drop-off id is used only when no id was passed; a passed id always
        // wins.
        if ((dropOffId == null || dropOffId.length() == 0) && vehicle != null) {
            dropOffId = String.valueOf(vehicle.getDropOffId());
        }
        // isHistory is written into the query as "true" or "false" by string concatenation.
        String url = context.getString(R.string.appcenter) + "/api/vehicle_drop_offs.xml?" + ServerUrls.keys(context)
                + "&drop_off_id=" + dropOffId + "&history=" + isHistory;
        try {
            // openStream blocks on the network, so this has to run off the UI thread; Android
            // throws NetworkOnMainThreadException there, which the catch below does not take.
            InputStream in = new URL(url).openStream();
            XmlNode dropOff;
            // The inner finally closes the stream whether or not the parse throws, before the
            // outer catch handles the error.
            try {
                dropOff = XmlNode.parse(in);
            } finally {
                in.close();
            }
            // Any root other than vehicle_drop_off, including the "app" element that parse returns
            // for an empty document, leaves found false.
            if (!dropOff.name.equals("vehicle_drop_off")) {
                return appointment;
            }
            appointment.found = true;
            // The status is upper-cased to match the constant names, so "pending" reads as
            // PENDING.
            appointment.status = AppointmentStatus.valueOf(dropOff.get("status").toUpperCase());
            // These flags compare the text exactly, so only "true" sets them; an absent value is
            // "" and gives false.
            appointment.closed = dropOff.get("closed").equals("true");
            appointment.title = dropOff.get("title");
            appointment.date = dropOff.get("date");
            appointment.time = dropOff.get("time");
            appointment.timePeriod = dropOff.get("time_period");
            appointment.dateTime = dropOff.get("datetime");
            appointment.timeType = dropOff.get("datetime_type");
            appointment.description = dropOff.get("description");
            appointment.remainingItems = dropOff.get("remaining_items");
            appointment.loaner = dropOff.get("loaner");
            appointment.notes = dropOff.get("customer_notes");
            appointment.showStatus = dropOff.get("show_status").equals("true");
            appointment.isVirtual = dropOff.get("is_virtual").equals("true");
            // A drop-off without an appointment ("Drop Off" on the garage's detail screen) waits
            // as PENDING too; a PENDING appointment is a confirmed one.
            appointment.dropOffPending = appointment.status == AppointmentStatus.PENDING && dropOff.get("drop_off_only").equals("true");
            // Service items and messages keep the order of the XML.
            for (XmlNode item : dropOff.child("service_items").all("service_item")) {
                appointment.serviceItems.add(new Appointment.ServiceItem(item.get("name"), item.get("status")));
            }
            for (XmlNode message : dropOff.child("messages").all("message")) {
                ChatItemType type;
                try {
                    // A message whose type is no ChatItemType constant is skipped instead of
                    // ending the parse.
                    type = ChatItemType.valueOf(message.get("type").toUpperCase());
                } catch (IllegalArgumentException e) {
                    continue;
                }
                ChatItem item = new ChatItem(message.get("text"), type);
                item.id = message.get("id");
                // The resolved id, which may have come from the vehicle, ties each message to this
                // drop-off.
                item.appointmentId = dropOffId;
                item.time = message.get("time");
                item.thumbnailPath = message.get("thumbnail_path");
                item.imagePath = message.get("image_path");
                item.url = message.get("url");
                item.paymentTotal = message.get("payment_total");
                item.paymentStatus = message.get("payment_status");
                appointment.messages.add(item);
            }
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A failed download still returns an Appointment, never null.
        return appointment;
    }

    /**
     * After a cancelled drop-off: the vehicle has no drop-off any more.
     */
    public static void refreshVehicle(Context context, Vehicle vehicle) {
        VehicleDataSource dataSource = new VehicleDataSource(context);
        // The database has to be open before the three setters run, and it is released after them.
        dataSource.openDatabase();
        // A current drop-off id of "0" together with an empty status and date records that the
        // vehicle has none.
        dataSource.setCurrentDropoffId(vehicle, "0");
        dataSource.setDropoffStatus(vehicle, "");
        dataSource.setDropoffDate(vehicle, "");
        dataSource.release();
        // The saved vdoStatus preference is cleared too, in step with the database.
        UserPrefs.saveString(context, "vdoStatus", "");
    }

    public static String readFile(Context context, String fileName) throws IOException {
        // openFileInput reads from the app's private files directory. It throws
        // FileNotFoundException, an IOException, when the file is missing.
        InputStream in = context.openFileInput(fileName);
        try {
            // The buffer is sized by available(), and the bytes are decoded as UTF-8.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer, "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * MainData.json as an object; empty when the file is missing or unreadable.
     */
    public static JSONObject readMainData(Context context) {
        String data = MainDataReader.readMainData(context);
        try {
            // The reader gives null when there is no data. That case and a parse error both become
            // an empty object, so callers' opt getters return their defaults.
            return data != null ? new JSONObject(data) : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static Bitmap decodeFile(Context context, String fileName) {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileInput and the saved images use.
        return BitmapFactory.decodeFile(context.getFileStreamPath(fileName).toString());
    }

    /**
     * The private file apps.xml, or the bundled asset before one has been saved.
     */
    public static XmlNode readAppsXml(Context context) {
        try {
            InputStream in;
            // A saved apps.xml takes precedence; the asset is read only while no such file exists.
            if (context.getFileStreamPath("apps.xml").exists()) {
                in = new FileInputStream(context.getFileStreamPath("apps.xml"));
            } else {
                in = context.getAssets().open("apps.xml");
            }
            try {
                return XmlNode.parse(in);
            } finally {
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            // On any read or parse error the result is an empty "app" element, on which every get
            // gives "" and every all gives an empty list, so callers carry on with blank settings.
            return new XmlNode("app");
        }
    }

    public static AboutUsContent parseLocation(XmlNode node) {
        // Every scalar field is a string taken through get, so a location missing a key holds ""
        // there, never null.
        AboutUsContent location = new AboutUsContent();
        location.id = node.get("id");
        location.locationId = node.get("location_id");
        location.contentId = node.get("content_id");
        location.name = node.get("name");
        location.address = node.get("address");
        location.phone = node.get("phone");
        location.servicePhone = node.get("service_phone");
        location.website = node.get("website");
        location.description = node.get("description");
        location.message = node.get("message");
        location.rewardsHint = node.get("rewards_hint");
        location.identityLabel = node.get("identity_label");
        location.accountId = node.get("account_id");
        location.primaryId = node.get("primary_id");
        location.secondaryId = node.get("secondary_id");
        location.loanerType = node.get("loaner_type");
        location.loanTerm = node.get("loan_term");
        location.distanceUnit = node.get("distance_unit");
        location.imageName = node.get("image_name");
        location.smallIcon = node.get("small_icon");
        location.mediumIcon = node.get("medium_icon");
        location.largeIcon = node.get("large_icon");
        location.xlargeIcon = node.get("xlarge_icon");
        location.logoUrl = node.get("logo_url");
        location.imageUrlMdpi = node.get("image_url_mdpi");
        location.imageUrlHdpi = node.get("image_url_hdpi");
        location.imageUrlXhdpi = node.get("image_url_xhdpi");
        location.backgroundUrlMdpi = node.get("background_url_mdpi");
        location.backgroundUrlHdpi = node.get("background_url_hdpi");
        location.backgroundUrlXhdpi = node.get("background_url_xhdpi");
        location.referralImageUrl = node.get("referral_image_url");
        location.primaryColor = node.get("primary_color");
        location.buttonTextColor = node.get("button_text_color");
        location.currencySymbol = node.get("currency_symbol");
        location.inventoryId = node.get("inventory_id");
        location.inventoryHidden = node.get("inventory_hidden");
        location.alternateId = node.get("alternate_id");
        location.inventoryOverrideUrl = node.get("inventory_override_url");
        location.inventoryFallbackUrl = node.get("inventory_fallback_url");
        location.nativeInventoryEnabled = node.get("native_inventory_enabled");
        location.filterCodes = node.get("filter_codes");
        location.priceStep = node.get("price_step");
        location.newUsedType = node.get("new_used_type");
        location.offerLogixUrl = node.get("offer_logix_url");
        location.programCodes = node.get("program_codes");
        location.buttonOrderUrl = node.get("button_order_url");
        location.historyUrl = node.get("history_url");
        location.welcomeMessage = node.get("welcome_message");
        location.manufacturerIds = node.get("manufacturer_ids");
        // List-valued settings are comma lists split by splitList. search_types and
        // visible_filters are further mapped to SearchFilter constants.
        location.locationList = splitList(node.get("inventory_locations"));
        location.searchOptions = splitList(node.get("search_options"));
        location.servicedMakes = splitList(node.get("serviced_makes"));
        location.searchTypes = parseFilters(node.get("search_types"));
        location.visibleFilters = parseFilters(node.get("visible_filters"));

        List<XmlNode> images = node.child("images").all("image");
        // The arrays are sized to the number of elements found, so a missing <images>,
        // <social_sources> or roadside item list gives an array of length 0.
        location.images = new AboutUsContent.Image[images.size()];
        for (int i = 0; i < images.size(); i++) {
            location.images[i] = new AboutUsContent.Image();
            location.images[i].name = images.get(i).get("name");
            location.images[i].urlSmall = images.get(i).get("small");
            location.images[i].urlMedium = images.get(i).get("medium");
            location.images[i].urlLarge = images.get(i).get("large");
            location.images[i].url = images.get(i).get("url");
        }
        for (XmlNode button : node.child("buttons").all("button")) {
            // Each button is a three-string array in the order type, title, description.
            location.buttons.add(new String[]{button.get("type"), button.get("title"), button.get("description")});
        }
        List<XmlNode> sources = node.child("social_sources").all("source");
        location.socialSources = new SocialSource[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            location.socialSources[i] = new SocialSource(sources.get(i).get("name"), sources.get(i).get("url"));
        }
        XmlNode roadside = node.child("roadside");
        // Only the exact text "true" sets hasDealerItems. The roadside items are read whether or
        // not it is set.
        location.hasDealerItems = roadside.get("has_dealer_items").equals("true");
        List<XmlNode> roadsideItems = roadside.all("item");
        location.dealerItems = new AssistanceItem[roadsideItems.size()];
        for (int i = 0; i < roadsideItems.size(); i++) {
            location.dealerItems[i] = new AssistanceItem();
            location.dealerItems[i].phoneLabel = roadsideItems.get(i).get("label");
            location.dealerItems[i].phoneNumber = roadsideItems.get(i).get("phone");
        }
        // Departments and advisors are appended, in file order, to the lists the new
        // AboutUsContent already holds.
        for (XmlNode dept : node.child("departments").all("department")) {
            Department item = new Department();
            item.id = dept.get("id");
            item.type = dept.get("type");
            item.name = dept.get("name");
            item.phone = dept.get("phone");
            item.address = dept.get("address");
            item.website = dept.get("website");
            item.orderUrl = dept.get("order_url");
            item.hours = dept.get("hours");
            item.serviceTypes = dept.get("service_types");
            item.imageUrlMdpi = dept.get("image_url_mdpi");
            item.imageUrlHdpi = dept.get("image_url_hdpi");
            item.imageUrlXhdpi = dept.get("image_url_xhdpi");
            location.departments.add(item);
        }
        for (XmlNode advisorNode : node.child("advisors").all("advisor")) {
            ServiceAdvisor advisor = new ServiceAdvisor();
            advisor.id = advisorNode.get("id");
            advisor.name = advisorNode.get("name");
            location.advisors.add(advisor);
        }
        return location;
    }

    /**
     * "a, b,c" gives [a, b, c]; "" gives an empty list.
     */
    public static ArrayList<String> splitList(String csv) {
        ArrayList<String> list = new ArrayList<String>();
        // Blank parts are dropped and the rest are trimmed; for example, " , x ,, y" gives [x, y].
        for (String part : csv.split(",")) {
            if (part.trim().length() > 0) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /**
     * Search step names such as "NEWUSED,MAKE,MODEL" as SearchFilter constants; names that are no
     * constant are left out.
     */
    public static SearchFilter[] parseFilters(String csv) {
        List<SearchFilter> filters = new ArrayList<SearchFilter>();
        // Matching ignores case and follows the order of the csv, not of the enum, and a name
        // given twice appears twice in the result.
        for (String name : splitList(csv)) {
            for (SearchFilter filter : SearchFilter.values()) {
                if (filter.name().equalsIgnoreCase(name)) {
                    filters.add(filter);
                }
            }
        }
        // An empty csv, or one with no matching names, gives an array of length 0.
        return filters.toArray(new SearchFilter[filters.size()]);
    }

    /**
     * An element of a small XML document: its attributes, text and child elements.
     */
    public static class XmlNode {
        public final String name;
        /**
         * Holds only the element's own text, not that of its children, trimmed once its end tag is
         * read.
         */
        public String text = "";
        public final Map<String, String> attributes = new HashMap<String, String>();
        /**
         * Child elements in document order.
         */
        public final List<XmlNode> children = new ArrayList<XmlNode>();

        public XmlNode(String name) {
            this.name = name;
        }

        public static XmlNode parse(InputStream in) throws XmlPullParserException, IOException {
            // A null encoding leaves the parser to detect the input encoding itself.
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, null);
            // open is a stack of elements whose end tag has not been read yet. The unnamed root at
            // its bottom collects the document element as its only child.
            List<XmlNode> open = new ArrayList<XmlNode>();
            XmlNode root = new XmlNode("");
            open.add(root);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Events other than start tag, text and end tag, such as the start of the
                // document, are ignored.
                XmlNode current = open.get(open.size() - 1);
                if (event == XmlPullParser.START_TAG) {
                    XmlNode node = new XmlNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    current.children.add(node);
                    open.add(node);
                } else if (event == XmlPullParser.TEXT) {
                    // Text pieces of one element are joined even when child elements sit between
                    // them; <a> x <b/> y </a> gives a the text "x  y" once trimmed.
                    current.text += parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    // Trimming at the end tag drops the indentation around child elements, so an
                    // element holding only children has the text "".
                    current.text = current.text.trim();
                    // Popping at each end tag keeps the top of the stack equal to the element
                    // being read.
                    open.remove(open.size() - 1);
                }
            }
            // An empty document gives an "app" element, the same fallback readAppsXml uses on
            // errors.
            return root.children.isEmpty() ? new XmlNode("app") : root.children.get(0);
        }

        /**
         * The first child of that name; an empty element when there is none.
         */
        public XmlNode child(String childName) {
            for (XmlNode node : children) {
                if (node.name.equals(childName)) {
                    return node;
                }
            }
            // The empty element is not added to children, so a lookup never changes the tree, and
            // chained calls such as child("a").all("b") never meet null.
            return new XmlNode(childName);
        }

        /**
         * Every child of that name in document order, or an empty list when there is none.
         */
        public List<XmlNode> all(String childName) {
            List<XmlNode> nodes = new ArrayList<XmlNode>();
            for (XmlNode node : children) {
                if (node.name.equals(childName)) {
                    nodes.add(node);
                }
            }
            return nodes;
        }

        /**
         * The attribute of that name, else the text of the child element of that name, else "".
         */
        public String get(String key) {
            // An attribute takes precedence over a child element of the same name.
            if (attributes.containsKey(key)) {
                return attributes.get(key);
            }
            // child never returns null, so a missing key gives the empty text "".
            return child(key).text;
        }
    }
}
