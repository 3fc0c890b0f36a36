/*
 * Launch screen that gets storage and location permission, then runs the startup work in
 * loadSplashData. Whether MainData.json exists decides first launch. That value drives a one-time
 * move from saved location positions to location ids, and the bundled-asset fallback in
 * cacheMainData. loadSplashData also stores the app version, builds the API URL from string
 * resources, reads intent flags and starts the background tasks. openNextScreen settles the
 * location selection and starts SplashLoadTask. The static wrappers give outside code that holds a
 * SplashScreen its connectivity, first-launch flag and next-screen step. State is shared through
 * static fields here and in UserPrefs and AppSettings.
 */
package com.valvivex.dealerapp.pro.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.net.ServerUrls;

import com.valvivex.dealerapp.R;

import app.net.UserPrefs;
import app.net.AppConfig;
import app.net.MainDataReader;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.data.model.AboutUsContent;
import app.data.util.AppUtils;
import app.data.util.VehicleMigrator;
import app.core.main.shared.ui.SplashLoadTask;
import app.dealer.ui.CheckDevDateTask;
import app.dealer.ui.SplashScreenDownloadTask;
import app.dealer.ui.PushCountDownloadTask;
import app.core.main.shared.ui.PushRegistrationHelper;
import app.dealer.ui.SplashTaskArgs;
import app.core.main.shared.ui.PermissionDenyListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen shown when the app is launched.
 */
public class SplashScreen extends Activity {

    /**
     * Whether the stored app version matches the installed one
     */
    public static Boolean isSameAppVersion;
    public VehicleMigrator dataHelper;
    /**
     * If MainData.json has not been saved yet (first launch)
     */
    public boolean isFirstLaunch;
    /**
     * Set from the "isVDOMessage" intent extra, false when the extra is absent.
     */
    public boolean isVdoMessage;
    public Context context;
    public TextView progressText;
    public boolean openPelriTix;
    /**
     * True only when the launching intent's action is "OPEN_POSTBOARD".
     */
    public boolean openPostboard;
    /**
     * Built from string resources in loadSplashData and passed to CheckDevDateTask.
     */
    public String apiUrl;

    public static Boolean isSplashShown;
    /**
     * Holds AboutUsContent items read by openNextScreen; a list of exactly one entry makes that
     * entry the selected location.
     */
    public List locations;
    /**
     * Set at the start of loadSplashData; openNextScreen logs the elapsed milliseconds under the
     * tag SPLASH_TIME.
     */
    public long startTime;
    public SharedPreferences xmlDatePrefs;
    /**
     * Becomes true in openNextScreen only when no location selection applies and the location
     * setting is not "default_location".
     */
    public boolean defaultLocationFallback = false;
    // Editor for the XMLDate preferences
    public SharedPreferences.Editor prefsEditor;

    /**
     * Uses the context field, so it is valid only after onCreate has assigned it.
     */
    public final boolean hasConnectivity() {
        return AppUtils.isNetworkAvailable(context);
    }

    /**
     * Sets up the splash layout, migrates the saved locations to ids, stores the app version and
     * starts the loading tasks.
     */
    public final void loadSplashData() {

        // Must come before the findViewById call for the progress text further down.
        setContentView(R.layout.shared_splash);

        startTime = System.currentTimeMillis();

        // Looks for the file in app-private storage. It is computed before the migration branch,
        // which it selects, and before any download can create the file.
        isFirstLaunch = !(getBaseContext().getFileStreamPath("MainData.json").exists());

        new SplashScreenDownloadTask(this, null).execute();

        // Check if NewLocIdSystem is set
        if (!isFirstLaunch) {
            // Replaces the shared static UserPrefs.prefs with the UserData preferences that the
            // flag below is read from.
            UserPrefs.prefs = context.getSharedPreferences("UserData", MODE_PRIVATE);
            // The migration runs once: the flag is set at its end, so later launches skip it.
            if (!UserPrefs.prefs.getBoolean("NewLocIdSystem", false)) {
                // Saved positions are indexes into this list, so it is loaded if the static cache
                // is null or empty.
                if (AppSettings.locations == null || AppSettings.locations.isEmpty()) {
                    AppSettings.locations = AppConfig.loadLocations(context);
                }
                // 9999 means no location was saved; the app's default location stands in, as for
                // the preferred location below.
                int selected_loc_pos = UserPrefs.getLocationSelectedDefault(context);
                AboutUsContent location_selected;
                if (selected_loc_pos == 9999) {
                    location_selected = AppSettings.getDefaultLocation(context);
                } else {
                    // A stored position past the end of the list throws IndexOutOfBoundsException.
                    location_selected = (AboutUsContent) AppSettings.locations.get(selected_loc_pos);
                }
                // The id is a string; a non-numeric id throws NumberFormatException.
                int prevLocSelectedId = Integer.parseInt(location_selected.id);

                if (AppSettings.locations == null || AppSettings.locations.isEmpty()) {
                    AppSettings.locations = AppConfig.loadLocations(context);
                }
                // Passes 9999 as the default, so a missing preference leads to the same
                // default-location case as above.
                int main_loc_pos = UserPrefs.getPreferredLocation(context, 9999);
                if (main_loc_pos == 9999) {
                    location_selected = AppSettings.getDefaultLocation(context);
                } else {
                    location_selected = (AboutUsContent) AppSettings.locations.get(main_loc_pos);
                }

                int prefferedLocation = Integer.parseInt(location_selected.id);

                // Example: stored position 2 whose list entry has id "17" is rewritten as 17,
                // replacing the position with the id.
                UserPrefs.saveInt(context, "location_selected", prevLocSelectedId);
                UserPrefs.saveInt(context, "prefferedLocation", prefferedLocation);
                UserPrefs.setNewLocIdSystem(context, true); // migration done, skip it on the next launch
            }
        } else {
            // On a first launch nothing was saved by position, so the flag is set without
            // migrating.
            UserPrefs.setNewLocIdSystem(context, true);
        }

        // Check version number
        xmlDatePrefs = getSharedPreferences("XMLDate",MODE_PRIVATE);

        // Compares the stored versionName, ignoring case, with the installed one. The default "0"
        // makes the first run after install give false. If the package lookup fails,
        // isSameAppVersion keeps its earlier value, which is null if it was never set.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String getAppVersion = xmlDatePrefs.getString("appVersionNumber", "0");
            if (!(getAppVersion.equalsIgnoreCase(version))) {
                isSameAppVersion = false;
            } else {
                isSameAppVersion = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        xmlDatePrefs = getSharedPreferences("XMLDate", MODE_PRIVATE);
        prefsEditor = xmlDatePrefs.edit();

        // Save app version
        try {
            // Written after the comparison, so isSameAppVersion reflects the previous run. A
            // second launch of the same version gives true. commit() writes synchronously.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            prefsEditor.putString("appVersionNumber", version); //Saving
            prefsEditor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Clear the last shown fragment
        UserPrefs.saveString(context, "lastFragment", null);

        //Showing tutorial for first launch
        if (isFirstLaunch) {
            // Set only when MainData.json did not exist at startup.
            UserPrefs.saveBoolean(context, "showMainTutorial", true);
        }

        progressText = (TextView) findViewById(R.id.splashProgressText);

        // Resource strings are joined in order with no URL encoding, so their values go into the
        // query verbatim.
        apiUrl = getString(R.string.appcenter) + getString(R.string.api_path) + "api_key=" + getString(R.string.api_key) + "&app_type=" + getString(R.string.liteOrPro) + "&bundle_id=" + getString(R.string.bundle_id) + "&testing=" + getString(R.string.testing) + "&version=" + getString(R.string.version);

        //Vdo message
        isVdoMessage = getIntent().getBooleanExtra("isVDOMessage", false);
        openPelriTix = getIntent().getBooleanExtra("openPelriTix", false);
        // Calling equals on the literal also handles an intent with no action.
        if ("OPEN_POSTBOARD".equals(getIntent().getAction())) {
            openPostboard = true;
        } else {
            openPostboard = false;
        }
        new CheckDevDateTask(this, null).execute(apiUrl);

        // The push count download runs only while push registration is not recorded.
        if (!PushRegistrationHelper.isPushRegistered(context)) {
            new PushCountDownloadTask(context).execute();
        }

        // Runs on every call of loadSplashData.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the permission checks because every later method uses this field.
        context = this;

        //First check permission
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //if permission is not granted ask for permission
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 1 means storage. Location is asked for only after storage is granted,
            // in onRequestPermissionsResult. Below Android M both checks fail and loading starts
            // directly.
            ActivityCompat.requestPermissions((Activity) context, perms, 1);
        } else { //permission is granted continue the process
            //If version greater than Lollipop then ask permission of location from here.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UserPrefs.prefs = context.getSharedPreferences("UserData", MODE_PRIVATE);

                // The splashScreenLocDenial preference skips the location request and goes
                // straight to loading.
                if (!UserPrefs.prefs.getBoolean("splashScreenLocDenial", false)) {
                    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                    ActivityCompat.requestPermissions((Activity) context, perms, 2);
                } else {
                    loadSplashData();
                }
            } else {
                loadSplashData();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result returns without loading data or asking again.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 1: {
                // Same location step as onCreate, so loading starts only after both permissions
                // have been handled.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //after getting storage permission ask for location permission.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UserPrefs.prefs = context.getSharedPreferences("UserData", MODE_PRIVATE);

                        if (!UserPrefs.prefs.getBoolean("splashScreenLocDenial", false)) {
                            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                            ActivityCompat.requestPermissions((Activity) context, perms, 2);
                        } else {
                            loadSplashData();
                        }
                    } else {
                        loadSplashData();
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A storage denial goes to ActivityHelper with the request code and
                    // permission, and loadSplashData is not called here.
                    ActivityHelper.handlePermissionDenied(context, requestCode, permissions[0], true);
                } else {
                    showPermissionRationale(requestCode, permissions[0]);
                }
                return;
            }
            case 2: {
                // A refused location request goes to the rationale, which loads the data when
                // there is no rationale to show.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //checking splash screen permission
                    loadSplashData();

                } else {
                    showPermissionRationale(requestCode, permissions[0]);
                }
                return;
            }
            // Any other request code goes to the rationale path, which loads data if no dialog is
            // due.
            default:
                showPermissionRationale(requestCode, permissions[0]);

        }
    }

    /**
     * Check connectivity and download MainData file, otherwise on first launch copy the app.json asset
     */
    public static void cacheMainData(SplashScreen context) {
        // If the user has any network connection
        if (context.hasConnectivity()) {
            // Fetch MainData JSON
            try {
                // On failure the bundled app.json becomes MainData.json only on a first launch;
                // otherwise the existing file is kept.
                AppUtils.downloadToFile("MainData.json", ServerUrls.getMainDataUrl(context.context), context.context);
            } catch (IOException e) {
                e.printStackTrace();
                if (context.isFirstLaunch) {
                    try {
                        AppUtils.copyStreamToFile(context.context, context.getAssets().open("app.json"), "MainData.json");
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // Save last modified time
            String lastModified = "";
            // Reads LastModified from whichever MainData.json is now present. A missing file, an
            // empty file, a missing key or invalid JSON all leave the empty string.
            try {
                JSONObject jsonObject;
                String mainData = MainDataReader.readMainData(context.context);
                if (mainData != null && !mainData.isEmpty()) {
                    jsonObject = new JSONObject(MainDataReader.readMainData(context.context));
                    lastModified = jsonObject.getString("LastModified");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saved even when empty, replacing any earlier value.
            UserPrefs.saveString(context.context, "lastCheckForUpdate2", lastModified);

        } else if (context.isFirstLaunch) {
            // Offline and not a first launch, nothing is copied and lastCheckForUpdate2 is left
            // unchanged.
            try {
                AppUtils.copyStreamToFile(context.context, context.getAssets().open("app.json"), "MainData.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog shows the location rationale text for every request code. Retry is handled by
     * SplashTaskArgs with the permission and request code, and deny by PermissionDenyListener.
     */
    public void showPermissionRationale(int requestCode, String permission) {
        String requestDescription = getString(R.string.location_permission_splash_screen_rationale);
        // The dialog appears only when the system says a rationale should be shown; otherwise
        // loading goes on without the permission.
        if (shouldShowRequestPermissionRationale(permission)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(requestDescription);
            builder.setPositiveButton(R.string.permission_retry, new SplashTaskArgs(this, permission, requestCode));
            builder.setNegativeButton(R.string.permission_deny, new PermissionDenyListener(this));
            builder.show();

        } else {
            loadSplashData();
        }
    }

    /**
     * Every branch starts SplashLoadTask with the same arguments: context, 1, the background
     * bitmap and its file name. The branches differ only in how they set the location selection
     * and defaultLocationFallback.
     */
    public final void openNextScreen() {

        Log.d("SPLASH_TIME", System.currentTimeMillis() - startTime + "ms");

        // If there is only one location, select it
        if (locations != null
                && locations.size() == 1) {
            // With a single location its numeric id becomes the selection; a non-numeric id throws
            // NumberFormatException.
            int location_id = Integer.parseInt(((AboutUsContent) locations.get(0)).id);
            AppSettings.setSelectedLocation(context,
                    location_id);

            // Save the selected location's address in UserData, where the location list and the
            // calendar listener keep and read it
            UserPrefs.saveString(context, "location_address", ((AboutUsContent) locations.get(AppSettings.getSelectedLocationIndex(context))).address);

            new SplashLoadTask(this, null).execute(context, 1,
                    AppConfig.getBackgroundBitmap(context),
                    ServerUrls.backgroundFileName(context));
        } else if (AppSettings.hasSelectedLocation(context)
                && UserPrefs.getLocationSelected(context, -1) != -1) {
            AppSettings.clearLocationSelection(context);

            new SplashLoadTask(this, null).execute(context, 1,
                    AppConfig.getBackgroundBitmap(context),
                    ServerUrls.backgroundFileName(context));
        } else {
            String locationType = AppConfig.getLocationSetting(context);
            // With the "default_location" setting the selection is cleared; any other setting
            // keeps it and sets the fallback flag instead.
            if (locationType.equals("default_location")) {
                AppSettings.clearLocationSelection(context);

                new SplashLoadTask(this, null).execute(context, 1,
                        AppConfig.getBackgroundBitmap(context),
                        ServerUrls.backgroundFileName(context));
            } else {
                defaultLocationFallback = true;
                new SplashLoadTask(this, null).execute(context, 1,
                        AppConfig.getBackgroundBitmap(context),
                        ServerUrls.backgroundFileName(context));
            }
        }
    }

    /**
     * Returns the display density in dots per inch, e.g. 480 on an xxhdpi screen.
     */
    public final int getScreenDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Only the exact empty string counts as empty, so " " gives true; a null argument throws
     * NullPointerException.
     */
    public final boolean isNonEmpty(String s) {
        return !s.equals("");
    }

    public final void saveBitmap(Bitmap bmp, String name) {
        // A null bitmap leaves the file empty. PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = openFileOutput(name, Context.MODE_PRIVATE)) {
            // Overwrites any earlier file of the same name in app-private storage.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Drawable loadSplashImage(SplashScreen context) {
        // Drawable.createFromPath returns null when the file is missing or cannot be decoded.
        return Drawable.createFromPath(context.getFileStreamPath("splashScreenMainImage.png").toString());
    }

    public static void launchNext(SplashScreen splashScreen) {
        // Static wrapper so a caller holding the activity can move on to the next screen.
        splashScreen.openNextScreen();
    }

    public static boolean checkConnectivity(SplashScreen splashScreen) {
        return splashScreen.hasConnectivity();
    }

    public static boolean isFirstLaunch(SplashScreen splashScreen) {
        return splashScreen.isFirstLaunch;
    }
}
