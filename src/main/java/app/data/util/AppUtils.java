package app.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.data.model.AppointmentStatus;
import app.net.AppConfig;
import app.net.util.AppSettings;
import app.net.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Network, file, bitmap and formatting helpers shared by the whole app.
 */
public class AppUtils {

    /**
     * Application context for tasks started without one (DropOffSaveTask); set by
     * saveDropOffToDbAsync.
     */
    public static Context appContext;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs url into the app's private file fileName, replacing it.
     */
    public static void downloadToFile(String fileName, String url, Context context) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            copyStreamToFile(context, connection.getInputStream(), fileName);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads the locations file apps.xml. It goes to a temporary file first, so a failed
     * download keeps the apps.xml already saved. Returns whether apps.xml was replaced; then the
     * locations and app texts parsed from the old file are dropped for the new ones.
     */
    public static boolean downloadAppsXml(String url, Context context) {
        try {
            downloadToFile("apps.xml.part", url, context);
            File part = context.getFileStreamPath("apps.xml.part");
            boolean replaced = part.renameTo(context.getFileStreamPath("apps.xml"));
            if (replaced) {
                AppConfig.loadLocations(context);
                AppConfig.instance = null;
            }
            return replaced;
        } catch (IOException e) {
            Log.d("AppUtils", "apps.xml download failed: " + e.getMessage());
            return false;
        }
    }

    public static void copyStreamToFile(Context context, InputStream in, String fileName) throws IOException {
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Reads the date the dealer last changed the app's data from the server and compares it with
     * the one kept in the "XMLDate" preferences. True when they are the same; with store, the
     * server's date is kept for the next check. Any failure gives false.
     */
    public static Boolean checkAndStoreXmlDate(Context context, boolean store) {
        String serverDate = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.getAppDateUrl(context)).openConnection();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT && serverDate == null) {
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("updated_at")) {
                        serverDate = parser.nextText().trim();
                    }
                    eventType = parser.next();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.d("AppUtils", "date check failed: " + e.getMessage());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (serverDate == null) {
            return false;
        }
        SharedPreferences xmlDatePrefs = context.getSharedPreferences("XMLDate", Context.MODE_PRIVATE);
        boolean same = serverDate.equals(xmlDatePrefs.getString("xmlDate", ""));
        if (store) {
            xmlDatePrefs.edit().putString("xmlDate", serverDate).commit();
        }
        return same;
    }

    /**
     * The color "#RRGGBB" with each channel multiplied by factor: 0.75 gives a darker shade.
     */
    public static int darkenColor(String color, float factor) {
        int c = Color.parseColor(color);
        return Color.argb(Color.alpha(c),
                Math.round(Color.red(c) * factor),
                Math.round(Color.green(c) * factor),
                Math.round(Color.blue(c) * factor));
    }

    public static String joinList(List list, char separator) {
        StringBuilder builder = new StringBuilder();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            builder.append(it.next());
            if (it.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * Makes the view as high as it is wide, the square a circular image needs.
     */
    public static void adjustImageViewHeight(ImageView imageView, Context context) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getMeasuredWidth();
        if (params != null && width > 0) {
            params.height = width;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * GETs and decodes an image; null when it cannot be had.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() >= 400) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.d("AppUtils", "image download failed: " + url);
            return null;
        }
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Fades the freshly set image in.
     */
    public static void applyImageEffect(ImageView imageView, Activity activity) {
        imageView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }

    /**
     * Places a call to the number (needs the CALL_PHONE permission).
     */
    public static void callPhoneNumber(String phoneNumber, Context context) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "1234.5" becomes e.g. "$1,234.50" with the location's currency symbol. Text that is not a
     * number is returned as it is.
     */
    public static String formatCurrency(Context context, String amount) {
        try {
            return AppSettings.getInstance(context).getCurrencySymbol()
                    + String.format(Locale.US, "%,.2f", Double.parseDouble(amount.replace(",", "")));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * "MM/dd/yyyy hh:mm a", e.g. "04/16/2015 02:30 PM": the date and time shown in the service
     * history.
     */
    public static String formatDateTime(Calendar calendar) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(calendar.getTime());
    }

    /**
     * The file path behind a picked content:// or file:// uri, or null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static void hideLoadingView(View loadingView, Context context) {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Copies every key of from into into; a key in both takes from's value.
     */
    public static void mergeJson(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /**
     * The status as the vehicle stores it: DROPPED_OFF gives "dropped_off".
     */
    public static String orderStatusName(AppointmentStatus status) {
        return status.name().toLowerCase(Locale.US);
    }

    /**
     * "credit_form" gives "Credit Form".
     */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder();
        for (String word : text.replace('_', ' ').trim().split("\\s+")) {
            if (word.length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.US));
        }
        return builder.toString();
    }

    /**
     * Saves a drop-off to the service history in the background (DropOffSaveTask), then runs
     * whenSaved on the UI thread.
     */
    public static void saveDropOffToDbAsync(Context context, String dropOffId, String historyTimestamp, final Runnable whenSaved) {
        appContext = context.getApplicationContext();
        new DropOffSaveTask(null) {
            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                whenSaved.run();
            }
        }.execute(dropOffId, historyTimestamp);
    }
}
