package app.net.helper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.WebViewActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.core.main.module.model.entity.ScreenEntry;
import app.data.model.AboutUsContent;
import app.data.model.NavigationMenuItem;
import app.data.util.ActionDialogListener;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.data.util.MigrationCancelClickListener;
import app.data.util.MigrationListener;
import app.net.AppConfig;
import app.net.MainDataReader;
import app.net.util.AppSettings;
import app.net.ServerUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Screen helpers shared by every activity (action bar, bottom bar, dialogs, web view, calls), the
 * screen entries of the configuration, the push-message files and a few bitmap routines.
 */
public class ActivityHelper {

    /**
     * Gets the retry/cancel answer of the dialog shown by showErrorDialog. The screen that shows
     * the dialog sets itself here first.
     */
    public static MigrationListener migrationListener;

    /**
     * At most this many screens fit the bottom bar.
     */
    public static final int BOTTOM_NAVIGATION_SIZE = 5;

    // ---------------------------------------------------------------- action bar, bottom bar

    /**
     * Colors the activity's action bar with the location's primary color, shows the up arrow when
     * asked and sets the title unless it is null. The context must be an AppCompatActivity.
     */
    public static ActionBar setupActionBar(Context context, boolean showHomeAsUp, String title) {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSettings.getInstance(context).getPrimaryColor())));
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        if (title != null) {
            actionBar.setTitle(title);
        }
        return actionBar;
    }

    /**
     * Fills the bottom bar with the screens MainData.json "BottomNavigation" names (screen keys),
     * else with the first visible screen entries of the configuration. A tap opens that screen:
     * in ActionBarTabs directly, from any other activity by going back to ActionBarTabs with it.
     */
    public static void setupBottomNavigation(Context context, BottomNavigationView navigationView) {
        List<ScreenEntry> entries = new ArrayList<ScreenEntry>();
        JSONArray keys = AppConfig.readMainData(context).optJSONArray("BottomNavigation");
        for (int i = 0; keys != null && i < keys.length() && entries.size() < BOTTOM_NAVIGATION_SIZE; i++) {
            ScreenEntry entry = findScreenEntry(context, app.core.main.module.model.AnalyticsTracker.fromKey(keys.optString(i)));
            if (entry != null) {
                entries.add(entry);
            }
        }
        for (ScreenEntry entry : getScreenEntries(context)) {
            if (keys == null && !entry.isHidden() && entry.getType() != null && entries.size() < BOTTOM_NAVIGATION_SIZE) {
                entries.add(entry);
            }
        }
        Menu menu = navigationView.getMenu();
        menu.clear();
        for (int i = 0; i < entries.size(); i++) {
            menu.add(Menu.NONE, i, i, entries.get(i).title).setIcon(android.R.drawable.ic_menu_view);
        }
        int primaryColor = Color.parseColor(AppSettings.getInstance(context).getPrimaryColor());
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{primaryColor, Color.GRAY});
        navigationView.setItemIconTintList(colors);
        navigationView.setItemTextColor(colors);
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationListener(context, entries));
    }

    /**
     * Opens the entry's screen. Outside ActionBarTabs a web page opens in WebViewActivity and any
     * other screen by starting ActionBarTabs with the extra "initialFragment" (and the custom
     * form id for the form screens).
     */
    public static void openScreenEntry(Context context, ScreenEntry entry) {
        if (context instanceof ActionBarTabs) {
            ((ActionBarTabs) context).showTab(entry, true, "");
        } else if (entry.getType() == app.core.main.module.model.AnalyticsTracker.URL) {
            openWebView(context, entry.url, "WebView " + entry.title);
        } else {
            Intent intent = new Intent(context, ActionBarTabs.class);
            intent.putExtra("initialFragment", entry.getType().key);
            if (entry.getType() == app.core.main.module.model.AnalyticsTracker.CUSTOM_FORM) {
                intent.putExtra("CUSTOM_FORM_ID", entry.customId);
            } else if (entry.getType() == app.core.main.module.model.AnalyticsTracker.CUSTOM_SCREEN_FORM) {
                intent.putExtra("CUSTOM_SCREEN_FORM_ID", entry.customId);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The configured screens (menu entries) in their order.
     */
    public static List<ScreenEntry> getScreenEntries(Context context) {
        return AppConfig.getScreenEntries(context);
    }

    /**
     * The first configured entry of that screen type. A type with no entry still gets one,
     * carrying only the type; a null type gives null.
     */
    public static ScreenEntry findScreenEntry(Context context, app.core.main.module.model.AnalyticsTracker type) {
        if (type == null) {
            return null;
        }
        for (ScreenEntry entry : getScreenEntries(context)) {
            if (entry.getType() == type) {
                return entry;
            }
        }
        ScreenEntry entry = new ScreenEntry();
        entry.setTypeKey(type.key);
        return entry;
    }

    /**
     * The rows of the menu screen: every visible configured entry.
     */
    public static NavigationMenuItem[] getMenuItems(Context context) {
        List<NavigationMenuItem> items = new ArrayList<NavigationMenuItem>();
        for (ScreenEntry entry : getScreenEntries(context)) {
            if (!entry.isHidden() && entry.getType() != null) {
                items.add(new NavigationMenuItem(entry));
            }
        }
        return items.toArray(new NavigationMenuItem[0]);
    }

    // ---------------------------------------------------------------- screens started from here

    /**
     * Shows the page in the app's WebViewActivity; screenTitle is the name the analytics get.
     */
    public static void openWebView(Context context, String url, String screenTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("ganScreenTitle", screenTitle);
        context.startActivity(intent);
    }

    /**
     * Opens a document (e.g. a PDF) in an app that shows that type; without one it opens in the
     * web view.
     */
    public static void openDocument(Context context, AnalyticsTracker tracker, String url, String label, String mimeType) {
        AnalyticsTracker.trackScreen(context, label);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openWebView(context, url, label);
        }
    }

    /**
     * Calls the number and records the call with the analytics: screen, category, action, label.
     * A null screen records nothing.
     */
    public static void dial(Context context, String number, String screen, String category, String action, String label) {
        if (screen != null) {
            AnalyticsTracker.trackEvent(context, screen, category, action, label, "");
        }
        AppUtils.callPhoneNumber(number, context);
    }

    /**
     * Starts service scheduling (step 1) for the vehicle with the package chosen; the package id
     * goes with the drop-off as its coupon code.
     */
    public static void scheduleService(Context context, ServicePackage servicePackage, String vehicleName) {
        Intent intent = new Intent(context, SchedulePelriTixStep1.class);
        intent.putExtra("servicePackage", servicePackage);
        intent.putExtra("couponCode", String.valueOf(servicePackage.getId()));
        intent.putExtra("vehicleName", vehicleName);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- dialogs

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * An error with "Try Again" (migrationListener.onSuccess) and "Cancel"
     * (migrationListener.onCancel).
     */
    public static void showErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Try Again", new ActionDialogListener())
                .setNegativeButton("Cancel", new MigrationCancelClickListener())
                .show();
    }

    /**
     * Tells the user the feature cannot work without the permission that was refused. With
     * closeScreen the screen closes when the notice is closed.
     */
    public static void handlePermissionDenied(Context context, int requestCode, String permission, boolean closeScreen) {
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase();
        new AlertDialog.Builder(context)
                .setTitle("Permission Denied")
                .setMessage("This needs the " + name + " permission. You can allow it in the app's settings.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new PermissionDeniedListener(context, closeScreen))
                .show();
    }

    // ---------------------------------------------------------------- network, configuration

    /**
     * Whether the device is online; with reachServer the dealer's server must also answer.
     */
    public static boolean checkConnection(Context context, boolean reachServer) {
        if (!AppUtils.isNetworkAvailable(context)) {
            return false;
        }
        if (!reachServer) {
            return true;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.appcenter)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                return connection.getResponseCode() > 0;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when MainData.json lists the feature under "EnabledFeatures" (comma separated).
     */
    public static boolean isFeatureEnabled(Context context, String feature) {
        return listContains(MainDataReader.getMainDataValue(context, "EnabledFeatures"), feature);
    }

    /**
     * True when MainData.json lists the feature under "DisabledFeatures" (comma separated).
     */
    public static boolean isFeatureDisabled(Context context, String feature) {
        return listContains(MainDataReader.getMainDataValue(context, "DisabledFeatures"), feature);
    }

    public static boolean listContains(String list, String value) {
        for (String item : splitList(list)) {
            if (item.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The comma-separated values; "" gives [""].
     */
    public static String[] splitList(String list) {
        return list.split(",");
    }

    /**
     * The dealer server's search options for the inventory search; query starts with "&".
     */
    public static String buildUrl(Context context, String query) {
        return context.getString(R.string.appcenter) + "/api/inventory_search_options.xml?" + ServerUrls.keys(context) + query;
    }

    /**
     * Elements added at the end of a sign-in screen that asks for the code sent by text: the
     * "Didn't get a code?" note and the "Resend Code" and "Change Number" buttons. The text
     * replaces the screen's closing "]}".
     */
    public static String buildAuthCodeExtras(String cloudUrl, String bundleId) {
        String logIn = cloudUrl + "/api/v1/authentication/log-in?bundleIdentifier=" + bundleId;
        return ",{\"elementType\":\"paragraph\",\"value\":\"Didn't get a code?\"}"
                + "," + buttonElement("Resend Code", logIn, "POST")
                + "," + buttonElement("Change Number", logIn, "GET")
                + "]}";
    }

    /**
     * Elements added at the end of a sign-in screen whose phone number was not found: the "Can't
     * locate an account?" note and the "Create an Account" and "Enter as Guest" buttons.
     */
    public static String buildSignInExtras(String cloudUrl) {
        return ",{\"elementType\":\"paragraph\",\"value\":\"Can't locate an account?\"}"
                + "," + buttonElement("Create an Account", cloudUrl + "/api/v1/authentication/create-account", "GET")
                + "," + buttonElement("Enter as Guest", cloudUrl + "/api/v1/authentication/guest", "POST")
                + "]}";
    }

    /**
     * A centred screen button; its label picks what CustomScreenFragment does, the command is the
     * HTTP verb it sends with. "action" comes last, as the form parser expects.
     */
    public static String buttonElement(String label, String uri, String verb) {
        return "{\"elementType\":\"button\",\"label\":\"" + label + "\",\"alignment\":\"center\",\"background\":true,"
                + "\"action\":{\"uri\":\"" + uri + "\",\"command\":\"" + verb + "\"}}";
    }

    // ---------------------------------------------------------------- push messages

    /**
     * Every message of the saved push feed pushmsgs.xml; none when it is missing.
     */
    public static ArrayList<PushMessage> loadPushMessages(Context context) {
        return readPushMessages(context, "pushmsgs.xml");
    }

    /**
     * The messages of the feed for one location: those without targets and those targeting its
     * id, its primary id (the app's locations) or its secondary id. Without a feed, the list last
     * saved for the location.
     */
    public static ArrayList<PushMessage> getPushMessages(Context context, Object locationId) {
        if (!context.getFileStreamPath("pushmsgs.xml").exists()) {
            return readPushMessages(context, "pushmsgs" + locationId + ".xml");
        }
        AboutUsContent location = AppSettings.findLocation(context, String.valueOf(locationId));
        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
        for (PushMessage message : loadPushMessages(context)) {
            if (message.targetIds == null || message.targetIds.isEmpty() || message.targetIds.contains(String.valueOf(locationId))
                    || location != null && (message.targetIds.contains(location.primaryId) || message.targetIds.contains(location.secondaryId))) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Keeps the location's messages in its own file, in the feed's format.
     */
    public static void savePushMessages(Context context, List<PushMessage> messages, Object locationId) {
        try {
            FileOutputStream out = context.openFileOutput("pushmsgs" + locationId + ".xml", Context.MODE_PRIVATE);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "push_messages");
                for (PushMessage m : messages) {
                    serializer.startTag(null, "push_message");
                    String[][] fields = {
                            {"id", m.messageId}, {"title", m.title}, {"subject", m.subject}, {"body", m.body},
                            {"text", m.text}, {"type", m.type}, {"image_url", m.imageUrl}, {"phone", m.phone},
                            {"website", m.website}, {"url", m.url}, {"attachment_path", m.attachmentPath},
                            {"vin", m.vin}, {"stock_number", m.stockNumber}, {"year", m.year}, {"make", m.make},
                            {"model", m.model}, {"trim", m.trim}, {"footer", m.footer}, {"action_label", m.actionLabel},
                            {"custom_form_id", m.customFormId}, {"custom_screen_form_id", m.customScreenFormId},
                            {"date", m.date}, {"expiration_date", m.expirationDate}, {"timer_days", m.timerDays},
                            {"latitude", m.latitude}, {"longitude", m.longitude}, {"radius", m.radius}};
                    for (String[] field : fields) {
                        if (field[1] != null) {
                            serializer.startTag(null, field[0]).text(field[1]).endTag(null, field[0]);
                        }
                    }
                    serializer.startTag(null, "target_ids");
                    if (m.targetIds != null) {
                        for (String targetId : m.targetIds) {
                            serializer.startTag(null, "target_id").text(targetId).endTag(null, "target_id");
                        }
                    }
                    serializer.endTag(null, "target_ids");
                    serializer.endTag(null, "push_message");
                }
                serializer.endTag(null, "push_messages");
                serializer.endDocument();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.d("ActivityHelper", "saving push messages failed: " + e.getMessage());
        }
    }

    /**
     * Parses a push feed file: &lt;push_messages&gt;&lt;push_message&gt; elements whose children
     * are the message's fields, target ids in &lt;target_ids&gt;&lt;target_id&gt;.
     */
    public static ArrayList<PushMessage> readPushMessages(Context context, String fileName) {
        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            return messages;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new InputStreamReader(in, "UTF-8"));
                PushMessage m = null;
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        if (tag.equals("push_message")) {
                            m = new PushMessage();
                            m.targetIds = new ArrayList<String>();
                        } else if (m != null && !tag.equals("target_ids")) {
                            String value = parser.nextText().trim();
                            switch (tag) {
                                case "id": m.messageId = value; break;
                                case "title": m.title = value; break;
                                case "subject": m.subject = value; break;
                                case "body": m.body = value; break;
                                case "text": m.text = value; break;
                                case "type": m.type = value; break;
                                case "image_url": m.imageUrl = value; break;
                                case "phone": m.phone = value; break;
                                case "website": m.website = value; break;
                                case "url": m.url = value; break;
                                case "attachment_path": m.attachmentPath = value; break;
                                case "vin": m.vin = value; break;
                                case "stock_number": m.stockNumber = value; break;
                                case "year": m.year = value; break;
                                case "make": m.make = value; break;
                                case "model": m.model = value; break;
                                case "trim": m.trim = value; break;
                                case "footer": m.footer = value; break;
                                case "action_label": m.actionLabel = value; break;
                                case "custom_form_id": m.customFormId = value; break;
                                case "custom_screen_form_id": m.customScreenFormId = value; break;
                                case "date": m.date = value; break;
                                case "expiration_date": m.expirationDate = value; break;
                                case "timer_days": m.timerDays = value; break;
                                case "latitude": m.latitude = value; break;
                                case "longitude": m.longitude = value; break;
                                case "radius": m.radius = value; break;
                                case "target_id": m.targetIds.add(value); break;
                                default: break;
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("push_message") && m != null) {
                        messages.add(m);
                        m = null;
                    }
                    eventType = parser.next();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.d("ActivityHelper", "reading " + fileName + " failed: " + e.getMessage());
        } catch (XmlPullParserException e) {
            Log.d("ActivityHelper", "reading " + fileName + " failed: " + e.getMessage());
        }
        return messages;
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * The bitmap scaled to the screen's width (keeping its proportions) when toScreen is set and
     * its width differs; otherwise null.
     */
    public static Bitmap resizeBitmap(Bitmap image, boolean toScreen) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (!toScreen || screenWidth <= 0 || image.getWidth() == screenWidth) {
            return null;
        }
        int height = Math.max(1, Math.round(image.getHeight() * (screenWidth / (float) image.getWidth())));
        return Bitmap.createScaledBitmap(image, screenWidth, height, true);
    }

    public static Bitmap copyBitmap(Bitmap image) {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Saves the bitmap as a PNG in the app's private file fileName.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName, Context context) throws IOException {
        // Written aside and renamed, so a screen reading the file meanwhile gets the old or the
        // new image whole.
        File part = File.createTempFile(fileName, ".part", context.getFilesDir());
        FileOutputStream out = new FileOutputStream(part);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        if (!part.renameTo(context.getFileStreamPath(fileName))) {
            part.delete();
            throw new IOException("cannot save " + fileName);
        }
    }

    /**
     * Decodes the image file at about reqWidth pixels wide (power-of-two subsampling); null when
     * it cannot be read.
     */
    public static Bitmap decodeScaledBitmap(File file, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * overlay drawn over the bottom of base, scaled to base's width; either alone when the other
     * is missing.
     */
    public static Bitmap combineBitmaps(Context context, Bitmap base, Bitmap overlay) {
        if (base == null) {
            return overlay;
        }
        if (overlay == null) {
            return base;
        }
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int height = Math.round(overlay.getHeight() * (result.getWidth() / (float) overlay.getWidth()));
        canvas.drawBitmap(overlay, null, new Rect(0, result.getHeight() - height, result.getWidth(), result.getHeight()), null);
        return result;
    }

    /**
     * A blurred copy: a box blur of that radius run twice over the rows and columns.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One box-blur pass from src into dst along rows (horizontal) or columns, with running sums
     * over the window [i - radius, i + radius] cut at the edges.
     */
    public static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            for (int k = 0; k <= Math.min(length - 1, radius); k++) {
                int c = src[start + k * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                int out = i - radius;
                if (out >= 0) {
                    int c = src[start + out * step];
                    a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff; n--;
                }
                int in = i + radius + 1;
                if (in < length) {
                    int c = src[start + in * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
            }
        }
    }
}
