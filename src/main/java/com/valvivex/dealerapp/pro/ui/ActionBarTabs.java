/*
 * Main tabbed screen: onCreate themes the toolbar and status bar from the app config, builds the
 * image loader, connects beacon monitoring, wires the bottom navigation, then picks a start screen
 * and may launch the welcome flow. showTab is where every screen change ends up. It maps a
 * ScreenEntry type either to a new fragment swapped into content_frame or to a web view or another
 * activity. It also saves the screen key to prefs as lastFragment and pushes the type onto
 * fragmentHistory. loadInitialFragment, back presses, openScreen/openScreenWithId and several
 * activity results all route through it, sharing currentFragment, pendingFragment,
 * isLoadingFragment and the static currentFragmentKey.
 */
package com.valvivex.dealerapp.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.BottomNavigationViewBehavior;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.logic.services.MainDataUpdateService;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesActivity;
import com.estimote.sdk.BeaconManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.AppConfig;
import app.net.MainDataReader;
import app.net.UserPrefs;
import app.storage.SettingDao;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.core.main.module.model.AnalyticsTracker;
import app.core.main.module.model.drawable.BadgeDrawable;
import app.data.model.AboutUsContent;
import app.data.model.AuthToken;
import app.core.main.module.model.entity.HomeGridItem;
import app.core.main.module.model.entity.ScreenEntry;
import app.image.CachedImageLoader;
import app.image.ImageCache;
import app.image.ImageLoader;
import app.data.util.AppUtils;
import app.dealer.ui.AboutUsFragment;
import app.dealer.ui.TabsDialogDismissListener;
import app.dealer.ui.BeaconMonitorStarter;
import app.dealer.ui.BeaconRangingListener;
import app.dealer.ui.ContactUsFragment;
import app.dealer.ui.GcmRegistrationTask;
import app.dealer.ui.HomeScreenFragment;
import app.core.main.module.ui.LinksFragment;
import app.dealer.ui.MenuFragment;
import app.dealer.ui.NewsFeedFragment;
import app.dealer.ui.PostBoardFragment;
import app.dealer.ui.SettingsFragment;
import app.core.main.module.ui.StaffDirectoryFragment;
import app.dealer.ui.TabsDownloadTask;
import app.dealer.ui.ToolkitFragment;
import app.dealer.ui.TutorialDialogListener;
import app.customform.CustomScreenFragment;
import app.customform.CustomFormFragment;
import app.garage.vehicle.MyGarageFragment;
import app.inventory.ui.InventoryFiltersFragment;
import app.rewards.scan.RewardsFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBarTabs extends AppCompatActivity {

    /**
     * Key of the screen last swapped in by showTab; static, so it is shared by every instance of
     * this activity. loadInitialFragment resets it to "homescreen", and showTab uses it as the
     * default key when a branch picks no new one.
     */
    public static String currentFragmentKey = "homescreen";
    public Context context = this;
    /**
     * Raw list of AnalyticsTracker values, one per screen shown with addToHistory set. Consecutive
     * duplicates are skipped; onBackPressed pops the last value and reshows the new top.
     */
    public List fragmentHistory;
    /**
     * Fragment currently placed in content_frame; showTab sets it only after committing a replace.
     */
    public Fragment currentFragment;
    /**
     * Fragment being prepared by showTab or loadInitialFragment. For web-view routes it is set to
     * currentFragment, so no new screen is recorded in history.
     */
    public Fragment pendingFragment;
    /**
     * True while a screen swap is being prepared. Branches that start another activity set it back
     * to false, so the commit block after them is skipped.
     */
    public boolean isLoadingFragment;
    /**
     * Set from launch intents that open a user push message, or tab 2 with SET_POSTBOARD_TO_USER.
     * OPEN_POSTBOARD sets it false, while LOAD_USER_PUSH_MESSAGE sets it true.
     */
    public boolean showUserMessages = false;
    public boolean postboardToUser = false;
    /**
     * Config object from AppSettings; supplies the primary color and the inventory override,
     * fallback and native settings that showTab reads.
     */
    public AboutUsContent appConfig;
    public ImageLoader imageLoader;
    public BottomNavigationView bottomNavigation;
    public BottomNavigationViewBehavior bottomNavBehavior;
    public BeaconManager beaconManager;

    /**
     * Static entry point that only forwards to the instance method on the given activity.
     */
    public static void openAddVehicleDialog(ActionBarTabs activity) {
        activity.showAddVehicleDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pro_slide_menu_navigation);
        // Cached config is cleared just before getInstance reads the config for this activity.
        AppSettings.cachedConfig = null;

        appConfig = AppSettings.getInstance(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException if the configured primary color is not
        // a valid color string.
        toolbar.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));
        setSupportActionBar(toolbar);

        // setStatusBarColor exists only from API 21. The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is
        // needed for the window to paint that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Status bar uses the primary color darkened by factor 0.75 through AppUtils.
            window.setStatusBarColor(AppUtils.darkenColor(appConfig.getPrimaryColor(), 0.75f));
        }

        ImageView menuBg = findViewById(R.id.slideMenuDrawerBg);
        menuBg.setImageBitmap(AppConfig.getSlideMenuBackground(context));

        CoordinatorLayout coordinatorLayout = findViewById(R.id.mainLayout);

        // image loader
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Images are targeted at the full display width in pixels; for example, a 1080-pixel-wide
        // screen gives a target width of 1080.
        int targetImageDisplayWidth = size.x;
        imageLoader = new CachedImageLoader(this, targetImageDisplayWidth);
        // Loader uses a cache named "images" and fades images in; fragments reach this loader
        // through getImageLoader.
        imageLoader.cache = ImageCache.of(this, "images");
        imageLoader.fadeIn = true;

        beaconManager = new BeaconManager(this.getApplicationContext());

        // connect to the beacon service; monitoring starts once it is ready
        beaconManager.setMonitoringListener(new BeaconRangingListener(this));
        // Monitoring listener is set before connect, so it is in place when the starter begins
        // monitoring. onDestroy disconnects this manager.
        beaconManager.connect(new BeaconMonitorStarter(this));

        // setup bottom nav
        bottomNavigation = findViewById(R.id.NavigationBar);
        ActivityHelper.setupBottomNavigation(this, bottomNavigation);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        // Same behavior instance is kept in a field, so showTab can hide or show the bar through
        // it.
        bottomNavBehavior = new BottomNavigationViewBehavior();
        lp.setBehavior(bottomNavBehavior);

        // History must exist before loadInitialFragment, because showTab appends to it.
        fragmentHistory = new ArrayList<>();
        loadInitialFragment();

        Intent intent = new Intent(context, WelcomeActivity.class);
        UserPrefs.prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Missing flag counts as first use. The welcome screen then starts with request code 4,
        // and its result is handled in onActivityResult.
        boolean firstUse = UserPrefs.prefs.getBoolean("showWelcomeScreen", true);
        if (firstUse) {
            startActivityForResult(intent, 4);
        } else {
            SettingDao settingDao = new SettingDao(this);
            AuthToken authTokenObj = settingDao.getSetting();
            // Welcome screen is shown again (without a result) only when a default location is
            // set, no auth token is stored (null or id 0) and the customer id is not "0".
            if (UserPrefs.getLocationSelectedDefault(this) != 0 && (authTokenObj == null || authTokenObj.id == 0L)) {
                if (!"0".equals(UserPrefs.getCustomerId(this))) {
                    intent.putExtra("SHOW_MESSAGE", true);
                    startActivity(intent);
                }
            }
        }

        // Service start failures are caught and printed, so onCreate still completes. startService
        // can throw IllegalStateException when the app is not allowed to start background
        // services.
        try {
            Intent intent2 = new Intent(this, MainDataUpdateService.class);
            startService(intent2);
        } catch (IllegalStateException e) {
            System.out.println("createStartService() Error: " + e.getMessage());
        } catch (Exception e) {
            System.out.println("createStartService() Error: " + e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        // Keyboard is hidden before leaving a screen. A fresh View stands in when nothing has
        // focus, so getWindowToken is never called on null.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // With more than one entry, the current screen is popped and the new top is reshown with
        // addToHistory false so it is not pushed again. For example, [HOMESCREEN, INVENTORY,
        // MY_GARAGE] becomes [HOMESCREEN, INVENTORY] and inventory is shown. With one or no entry,
        // the default back behavior runs.
        if (fragmentHistory.size() > 1) {
            fragmentHistory.remove(fragmentHistory.size() - 1);
            ScreenEntry entry = ActivityHelper.findScreenEntry(context, (AnalyticsTracker) fragmentHistory.get(fragmentHistory.size() - 1));
            showTab(entry, false, "");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_tabs_menu, menu);
        MenuItem item = menu.findItem(R.id.action_vdo_notifications);
        // Badge is drawn only for a positive unread count; otherwise the notifications item is
        // hidden. The icon must be a LayerDrawable with an ic_badge layer.
        if (getUnreadVdoCount() > 0) {
            LayerDrawable icon = (LayerDrawable) item.getIcon();
            int count = getUnreadVdoCount();
            BadgeDrawable badge = new BadgeDrawable(Color.parseColor(appConfig.getPrimaryColor()));
            badge.setCount(count);
            // mutate keeps the badge change from altering other users of the same icon drawable.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        } else {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The return value of super is ignored; the switch decides. Unlisted ids return true and
        // are treated as handled.
        switch (item.getItemId()) {
            case R.id.action_vdo_notifications:
                Intent intent = new Intent(this, VehicleDropOffActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_contact_us:
                openScreen(AnalyticsTracker.CONTACT_US);
                return true;

            case R.id.menu_add_vehicle:
            case R.id.menu_vin_scanner:
                // Returning false leaves these items unhandled by the activity, so the menu event
                // is passed on to fragments' onOptionsItemSelected.
                return false;

            case R.id.notification_settings:
            case R.id.menu_refresh:

            case R.id.menu_send:
                return false;
        }

        return true;
    }


    /**
     * Empty override without super, so nothing, fragment state included, is written to the bundle.
     * A recreated activity therefore rebuilds its start screen through onCreate and
     * loadInitialFragment.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        // invalidates our options menu so our options menu will get called again which will update the unread messages badge
        invalidateOptionsMenu();

        // Facebook app activation is logged on every resume.
        AppEventsLogger.activateApp(getApplicationContext());

        String regId = UserPrefs.getRegId(this);

        String RegIdServer = UserPrefs.getLastRegistrationIdServer(this);
        // A local registration id that differs from the last one sent to the server triggers a new
        // registration task.
        if (RegIdServer.equals(regId) == false) { // our registration id here on the client does not agree with what we have stored on the server
            new GcmRegistrationTask(this, null).execute();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the connect call in onCreate.
        beaconManager.disconnect();
        super.onDestroy();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Count of unread vehicle drop-off messages from prefs, 0 when absent; onCreateOptionsMenu
     * reads it twice.
     */
    public final int getUnreadVdoCount() {
        UserPrefs.prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return UserPrefs.prefs.getInt("unread_vdo_messages", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("GET_URL", "ActionBarTabs1/2");

        // Request code 1 comes from the location selector started by showTab for CHANGE_LOCATION.
        if (requestCode == 1) {
            // The launch action has been handled; the start screen is worked out without it.
            if (getIntent() != null) {
                getIntent().setAction(null);
            }
            // Start screen is recomputed with the updated prefs. fragmentHistory is not cleared,
            // so the new screen is appended after the old entries.
            loadInitialFragment();
        }

        // Request code 4 is the welcome screen started in onCreate. A true LOAD_STAFF_DIRECTORY
        // extra starts a download task.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK && data != null) {
                boolean loadStaffDirectory = data.getBooleanExtra("LOAD_STAFF_DIRECTORY", false);
                if (loadStaffDirectory) {
                    new TabsDownloadTask(this, null).execute();
                }
            }
        }

        // Request code 3 shows the add-vehicle dialog whatever the result code.
        if (requestCode == 3) {
            showAddVehicleDialog();
        }

        // Request code 5: RESULT_OK opens the custom form named by CUSTOM_FORM_ID; any other
        // result returns to the home screen.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                String customFormId = data.getStringExtra("CUSTOM_FORM_ID");
                openScreenWithId(AnalyticsTracker.CUSTOM_FORM, customFormId);
            } else {
                openScreen(AnalyticsTracker.HOMESCREEN);
            }
        }

        // Every request, handled above or not, is forwarded to each non-null fragment held by the
        // support fragment manager.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (final Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    Log.d("GET_URL", "ActionBarTabs2/2");
                }
            }
        }
    }

    /**
     * Load initial fragment
     */
    public final void loadInitialFragment() {
        // Start screen is chosen by later steps overriding earlier ones. The order is: saved
        // lastFragment, active drop-off status, push-message action, numeric "tab", string "tab",
        // then initialFragment. For example, saved "settings" with status "in_progress" and int
        // tab 1 ends as "inventory".
        currentFragmentKey = "homescreen";

        UserPrefs.prefs = this.context.getSharedPreferences("UserData", MODE_PRIVATE);
        String lastFragment = UserPrefs.prefs.getString("lastFragment", currentFragmentKey);
        // Stored key "postboard" is mapped to "messages", the key showTab saves for the post
        // board.
        if (lastFragment.equals("postboard")) lastFragment = "messages";

        String vdoStatus = UserPrefs.getVdoStatus(this.context);
        if (getIntent() != null)
            Log.d("TEST", "Intent Action: " + getIntent().getAction());
        // Any of these three drop-off states (compared ignoring case) overrides the saved screen
        // with my garage.
        if (vdoStatus.equalsIgnoreCase("dropped_off")
                || vdoStatus.equalsIgnoreCase("in_progress")
                || vdoStatus.equalsIgnoreCase("ready_for_pickup")
        ) {
            lastFragment = "my_garage";
        }
        // a push message in the launch intent is opened in its detail screen first
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("OPEN_POSTBOARD")) {
            Intent intent = getIntent();
            // Push message opens in its detail activity on top, and the post board is chosen as
            // the screen underneath.
            PushMessage pushMessage = (PushMessage) intent.getParcelableExtra("pushMessage");
            Intent intent2 = new Intent(this, PushMessageDetailActivity.class);
            intent2.putExtra("pushMessage", pushMessage);
            startActivity(intent2);
            showUserMessages = false;
            postboardToUser = true;
            lastFragment = "messages";
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("LOAD_USER_PUSH_MESSAGE")) {
            Intent intent2 = new Intent(this, PushMessageDetailActivity.class);
            Parcelable pushMessage = getIntent().getParcelableExtra("pushMessage");
            intent2.putExtra("pushMessage", pushMessage);
            startActivity(intent2);
            showUserMessages = true;
            postboardToUser = true;
            lastFragment = "messages";
        }

        // Tab 2 opens the post board, 0 home, 1 inventory and 3 my garage; any other value is
        // ignored.
        if (getIntent() != null && getIntent().getIntExtra("tab", -1) != -1) {
            // Int and string reads of "tab" use the same key. A Bundle value has one type, so at
            // most one of the two reads yields a value; a mismatched getIntExtra returns the -1
            // default.
            int fragmentInt = getIntent().getIntExtra("tab", -1);
            Log.d("TEST", "Fragment int " + fragmentInt);
            if (fragmentInt == 2) {
                boolean setToUser = getIntent().getBooleanExtra("SET_POSTBOARD_TO_USER", false);
                if (setToUser) {
                    showUserMessages = true;
                    postboardToUser = true;
                }
                lastFragment = "messages";
            } else if (fragmentInt == 0) {
                lastFragment = "homescreen";
            } else if (fragmentInt == 1) {
                lastFragment = "inventory";
            } else if (fragmentInt == 3) {
                lastFragment = "my_garage";
            }
        }

        // "tab" also comes as a screen key, e.g. "my_garage".
        if (getIntent() != null && getIntent().getStringExtra("tab") != null) {
            lastFragment = getIntent().getStringExtra("tab");
        }

        // Only a non-empty initialFragment overrides the choices above.
        if (getIntent() != null && getIntent().getStringExtra("initialFragment") != null
                && getIntent().getStringExtra("initialFragment").length() > 0) {
            lastFragment = getIntent().getStringExtra("initialFragment");
        }

        // Form id is taken only when initialFragment is "custom_form". It is null if
        // CUSTOM_FORM_ID is absent, and showTab then falls back to the entry's own customId.
        String lastCustomFormId = "";
        if(getIntent() != null && getIntent().getStringExtra("initialFragment") != null
                && getIntent().getStringExtra("initialFragment").equalsIgnoreCase("custom_form")){

            lastCustomFormId = getIntent().getStringExtra("CUSTOM_FORM_ID");
        }

        String customScreenFormId = "";
        if (getIntent() != null && getIntent().getStringExtra("initialFragment") != null
                && getIntent().getStringExtra("initialFragment").equalsIgnoreCase("custom-screen")) {
            customScreenFormId = getIntent().getStringExtra("CUSTOM_SCREEN_FORM_ID");
        }

        // customScreenFormId is "" unless the launch asked for "custom-screen". It is null only
        // when that request lacks CUSTOM_SCREEN_FORM_ID; when null or empty, home opens instead.
        ScreenEntry startScreen = ActivityHelper.findScreenEntry(this.context, AnalyticsTracker.fromKey(lastFragment));

        // Without a matching screen entry, home opens unless a custom screen form id was supplied.
        if (startScreen == null) {
            if (customScreenFormId == null || customScreenFormId.length() == 0) {
                showTab(ActivityHelper.findScreenEntry(this.context, AnalyticsTracker.HOMESCREEN), true, "");
            } else {
                // no menu entry for the requested custom screen: open its form directly
                AnalyticsTracker formType = AnalyticsTracker.CUSTOM_SCREEN_FORM;
                isLoadingFragment = true;
                String newFragmentKey = currentFragmentKey;
                if (formType == AnalyticsTracker.CUSTOM_FORM) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CUSTOM_FORM_ID", customScreenFormId);
                    pendingFragment = new CustomFormFragment();
                    pendingFragment.setArguments(bundle);
                    newFragmentKey = "custom_form";
                } else if (formType == AnalyticsTracker.CUSTOM_SCREEN_FORM) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CUSTOM_SCREEN_FORM_ID", customScreenFormId);
                    pendingFragment = new CustomScreenFragment(false);
                    pendingFragment.setArguments(bundle);
                    newFragmentKey = "custom-screen";
                }
                if (isLoadingFragment) {
                    UserPrefs.saveString(this.context, "lastFragment", newFragmentKey);

                    // Type is appended only when history is empty or its last entry differs,
                    // matching showTab's duplicate rule.
                    if (fragmentHistory.size() == 0
                            || fragmentHistory.get(fragmentHistory.size() - 1) != formType) {
                        fragmentHistory.add(formType);
                    }

                    FragmentManager f = getSupportFragmentManager();
                    if (pendingFragment != null) {

                        if (newFragmentKey.equalsIgnoreCase("homescreen") && !AppSettings.showsBottomNavigationOnHome(this.context)) {

                            bottomNavBehavior.hideView(bottomNavigation);
                            bottomNavigation.setVisibility(View.GONE);
                        } else {
                            bottomNavigation.setVisibility(View.VISIBLE);
                        }

                        FragmentTransaction ft = f.beginTransaction();
                        ft.replace(R.id.content_frame, pendingFragment);
                        ft.commit();

                        AppBarLayout abl = findViewById(R.id.toolbarAppBarLayout);
                        abl.setExpanded(true, true);

                        if (!newFragmentKey.equalsIgnoreCase("homescreen"))
                            bottomNavBehavior.showView(bottomNavigation);

                        currentFragment = pendingFragment;
                        pendingFragment = null;
                        isLoadingFragment = false;
                    }
                }
            }
        } else {
            // lastCustomFormId is only used by showTab for the custom form types.
            showTab(startScreen, true, lastCustomFormId);
        }
    }

    /**
     * Shows the dialog asking the user to add a vehicle
     */
    public final void showAddVehicleDialog() {

        // Positive and negative buttons are handled by separate listener objects that receive this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add a Vehicle");
        builder.setMessage("Add one of your vehicles. This will enable to you to schedule service right from the app.");

        // Set up the buttons
        builder.setPositiveButton("OK", new TutorialDialogListener(this));

        builder.setNegativeButton("Not Now", new TabsDialogDismissListener(this));

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }


    /**
     * Routes one screen entry. customFormId, when non-null and non-empty, overrides s.customId for
     * CUSTOM_FORM and CUSTOM_SCREEN_FORM; other types ignore it. Types with no branch leave
     * pendingFragment as it was.
     */
    public final void showTab(ScreenEntry s, boolean addToHistory, String customFormId) {

        // Branches that set no key keep the current one, so the lastFragment saved below stays
        // unchanged for web-view routes.
        String newFragmentKey = currentFragmentKey;

        AnalyticsTracker t = s.getType();
        String url = s.url;
        String title = s.title;
        // actionBar is used without a null check; the support toolbar is set in onCreate before
        // any call here.
        ActionBar actionBar = getSupportActionBar();

        isLoadingFragment = true;

        if (t == AnalyticsTracker.URL) {
            ActivityHelper.openWebView(this.context, url, "WebView " + title);
            // Web view opens in its own screen; keeping the current fragment as pending stops the
            // history push below.
            pendingFragment = currentFragment;
        }
        else if (t == AnalyticsTracker.INVENTORY) {
            // Inventory priority: a non-empty override URL, then the native list
            // (nativeInventoryEnabled is "true" or inventoryId is non-empty), then the fallback
            // URL in a web view.
            if (appConfig.inventoryOverrideUrl != null && appConfig.inventoryOverrideUrl.length() > 0) {
                ActivityHelper.openWebView(this.context, appConfig.inventoryOverrideUrl, "WebView Inventory Override");
                pendingFragment = currentFragment;
            }
            else if (appConfig.nativeInventoryEnabled.equals("true")
                    || (appConfig.inventoryId != null && appConfig.inventoryId.length() > 0)) { // inventory list
                pendingFragment = new InventoryFiltersFragment();

                actionBar.setTitle(title);
                newFragmentKey = "inventory";
            } else {

                ActivityHelper.openWebView(this.context, appConfig.inventoryFallbackUrl, "WebView Inventory Fallback");
                pendingFragment = currentFragment;
            }
        }

        else if (t == AnalyticsTracker.HOMESCREEN) {

            pendingFragment = new HomeScreenFragment();
            String homeTitle;
            try {
                // Home title comes from HomeScreenTitle in the main data JSON. optString returns
                // "" for a missing key, so a missing or empty title, like a JSON parse error,
                // falls back to "Home".
                String jsonData = MainDataReader.readMainData(this.context);
                JSONObject obj = new JSONObject(jsonData);
                homeTitle = obj.optString("HomeScreenTitle");

                if (homeTitle == null || homeTitle.length() == 0) {
                    homeTitle = "Home";
                }

            } catch (JSONException e) {
                homeTitle = "Home";
                e.printStackTrace();
            }

            actionBar.setTitle(homeTitle);
            newFragmentKey = "homescreen";
        } else if (t == AnalyticsTracker.MY_GARAGE)
        {
            pendingFragment = new MyGarageFragment();
            actionBar.setTitle(title);

            newFragmentKey = "my_garage";
        } else if (t == AnalyticsTracker.POSTBOARD)
        {

            pendingFragment = new PostBoardFragment();
            actionBar.setTitle(title);
            newFragmentKey = "messages";
        } else if (t == AnalyticsTracker.TOOLKIT)
        {
            pendingFragment = new ToolkitFragment();
            actionBar.setTitle(title);

            newFragmentKey = "toolkit";
        } else if (t == AnalyticsTracker.DEALER_NEWS)
        {
            // Both news types use NewsFeedFragment; only the "feed" argument ("dealer" or
            // "manufacturer") differs.
            pendingFragment = new NewsFeedFragment();

            Bundle bundle = new Bundle();
            bundle.putString("feed", "dealer");
            pendingFragment.setArguments(bundle);

            actionBar.setTitle(title);

            newFragmentKey = "dealer_news";
        } else if (t == AnalyticsTracker.MANUFACTURER_NEWS)
        {
            pendingFragment = new NewsFeedFragment();

            Bundle bundle = new Bundle();
            bundle.putString("feed", "manufacturer");
            pendingFragment.setArguments(bundle);
            actionBar.setTitle(title);

            newFragmentKey = "manufacturer_news";
        } else if (t == AnalyticsTracker.LINKS) {
            pendingFragment = new LinksFragment();
            actionBar.setTitle(title);
            newFragmentKey = "links";
        } else if (t == AnalyticsTracker.CHANGE_LOCATION) { // open the location selector activity
            Intent intent = new Intent(this.context, LocationSelectorActivity.class);
            // No fragment swap or history entry; the result (request code 1) reruns
            // loadInitialFragment.
            isLoadingFragment = false;
            startActivityForResult(intent, 1);
        } else if (t == AnalyticsTracker.SETTINGS) {
            pendingFragment = new SettingsFragment();
            actionBar.setTitle(title);
            newFragmentKey = "settings";
        } else if (t == AnalyticsTracker.ABOUT_US) {
            pendingFragment = new AboutUsFragment();
            actionBar.setTitle(title);
            newFragmentKey = "about_us";
        } else if (t == AnalyticsTracker.CONTACT_US) {
            pendingFragment = new ContactUsFragment();
            actionBar.setTitle(title);
            newFragmentKey = "contact_us";
        } else if (t == AnalyticsTracker.PRIVACY_POLICY) {
            pendingFragment = new PrivacyPolicyFragment();
            actionBar.setTitle(title);
            newFragmentKey = "privacy_policy";

        } else if (t == AnalyticsTracker.STAFF_DIRECTORY) {
            pendingFragment = new StaffDirectoryFragment();
            actionBar.setTitle(title);
            newFragmentKey = "staff_directory";
        } else if (t == AnalyticsTracker.MENU) {
            pendingFragment = new MenuFragment();
            actionBar.setTitle(title);
            newFragmentKey = "menu";
        } else if(t == AnalyticsTracker.CUSTOM_FORM) {
            Bundle bundle = new Bundle();
            // Id choice example: openScreenWithId(CUSTOM_FORM, "42") passes "42", while
            // openScreen(CUSTOM_FORM) passes "" and the entry's customId is used instead.
            if(customFormId!=null && !customFormId.isEmpty())
            {
                bundle.putString("CUSTOM_FORM_ID", customFormId);
            }
            else
            {
                bundle.putString("CUSTOM_FORM_ID", s.customId);
            }
            pendingFragment = new CustomFormFragment();
            pendingFragment.setArguments(bundle);

            actionBar.setTitle(title);
            newFragmentKey = "custom_form";

        } else if (t== AnalyticsTracker.CUSTOM_SCREEN_FORM) {
            Bundle bundle = new Bundle();
            // Same id rule as the custom form branch, but stored under CUSTOM_SCREEN_FORM_ID.
            if (customFormId != null && !customFormId.isEmpty()) {
                bundle.putString("CUSTOM_SCREEN_FORM_ID", customFormId);
            } else {
                bundle.putString("CUSTOM_SCREEN_FORM_ID", s.customId);
            }
            pendingFragment = new CustomScreenFragment(false);
            pendingFragment.setArguments(bundle);

            actionBar.setTitle(title);
            newFragmentKey = "custom-screen";
        }
        else if (t == AnalyticsTracker.LOYALTY_REWARDS) {
            pendingFragment = new RewardsFragment();
            actionBar.setTitle(title);
            newFragmentKey = "rewards_program";
        }

        else if (t == AnalyticsTracker.SEVEN_HUNDRED_CREDIT) {
            // The 700Credit form is MailActivity's simple credit form.
            Intent intent = new Intent(this.context, MailActivity.class);
            intent.putExtra("typeOfMessage", "simple_credit_form");
            intent.putExtra("actionBarTitle", title);
            // Another activity opens on top, so the current screen, its key and history stay as
            // they are.
            isLoadingFragment = false;
            startActivity(intent);
        }
        else if (t == AnalyticsTracker.SERVICE_PACKAGES) {
            // The vehicle chooser of the service packages
            isLoadingFragment = false;
            startActivity(new Intent(this.context, ServicePackagesActivity.class));
        }
        if (isLoadingFragment) {
            // Key is saved before the swap, so the next launch's loadInitialFragment can restore
            // this screen.
            UserPrefs.saveString(this.context, "lastFragment", newFragmentKey);

            // URL and other web view types keep the current fragment and are not recorded, so
            // back steps over them.
            if (addToHistory && pendingFragment != currentFragment) {
                if (fragmentHistory.size() != 0) {
                    // A type equal to the last entry is not added again, so reshowing the same
                    // screen leaves the history unchanged.
                    if ((fragmentHistory.get(fragmentHistory.size() - 1)) != t)
                        fragmentHistory.add(t);
                }
                else {
                    fragmentHistory.add(t);
                }
            }

            FragmentManager f = getSupportFragmentManager();
            if (pendingFragment != null) {

                // Home hides the bottom bar (behavior hide plus GONE) unless settings ask for it
                // on home; every other screen makes it visible.
                if (newFragmentKey.equalsIgnoreCase("homescreen") && !AppSettings.showsBottomNavigationOnHome(this.context)) {

                    bottomNavBehavior.hideView(bottomNavigation);
                    bottomNavigation.setVisibility(View.GONE);
                } else {
                    bottomNavigation.setVisibility(View.VISIBLE);
                }

                FragmentTransaction ft = f.beginTransaction();
                ft.replace(R.id.content_frame, pendingFragment);
                // commit is asynchronous, but currentFragment is updated right away below, so
                // later calls see the new fragment before the transaction runs.
                ft.commit();

                AppBarLayout abl = findViewById(R.id.toolbarAppBarLayout);
                // App bar is expanded with animation, so a collapsed toolbar from the previous
                // screen does not carry over.
                abl.setExpanded(true, true);

                if (!newFragmentKey.equalsIgnoreCase("homescreen"))
                    bottomNavBehavior.showView(bottomNavigation);

                // Only this path updates currentFragmentKey; routes that start another activity or
                // open a web view leave it unchanged.
                currentFragment = pendingFragment;
                currentFragmentKey = newFragmentKey;
                pendingFragment = null;
                isLoadingFragment = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void openScreen(AnalyticsTracker target) {

        // Empty id makes showTab use the resolved entry's own customId.
        openScreenWithId(target, "");
    }

    public void openScreenWithId(AnalyticsTracker t, String customFormId){
        ScreenEntry screenEntry = new ScreenEntry();

        List<ScreenEntry> list = ActivityHelper.getScreenEntries(context);
        // Loop has no break, so the last visible menu entry of the requested type wins.
        for (ScreenEntry entry : list) {
            if (!entry.isHidden() && entry.getType() == t) {
                screenEntry = entry;
            }
        }

        // if this is a custom home screen icon, grab the item
        if (screenEntry.getType() == null) {

            ArrayList<HomeGridItem> homeGridItems = AppConfig.getHomeGridItems(this.context);
            for (HomeGridItem item : homeGridItems) {
                if (item.type == t) {

                    screenEntry.setTypeKey(item.type.key);
                    screenEntry.title = item.getTitle(this.context);
                    screenEntry.url = item.url;
                    try {
                        if (t.key.equals("custom_form")) screenEntry.customId = item.customFormId;
                        else screenEntry.customId = item.customScreenFormId;
                    } catch (Exception e) {

                        System.out.println(e.getMessage());
                    }
                }
            }
        }


        // With neither source matching, a bare entry of the requested type is built, with no
        // title, URL or custom id.
        if (screenEntry.getType() == null)
            screenEntry.setTypeKey(t.key);

        FragmentManager f = getSupportFragmentManager();
        FragmentTransaction ft = f.beginTransaction();
        // Current fragment is removed before showTab for every type except those that open another
        // activity on top, so the visible screen stays beneath them.
        if (t != AnalyticsTracker.CHANGE_LOCATION && t != AnalyticsTracker.SEVEN_HUNDRED_CREDIT
                && t != AnalyticsTracker.SERVICE_PACKAGES)
            ft.remove(currentFragment);
        ft.commit();
        showTab(screenEntry, true, customFormId);
    }

    public void setToolbarTitle(String title) {
        // Null-checked because the support action bar may be absent when this is called.
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(title);
        }

    }
}
