package app.inventory.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.BottomNavigationViewBehavior;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryFragmentStatePager;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryImageActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.facebook.appevents.AppEventsLogger;

import app.image.ImageLoader;
import app.data.model.AboutUsContent;
import app.data.model.VehicleOption;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.net.AppConfig;
import app.net.PushMessageCache;
import app.storage.FavoritesStore;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.net.helper.ContactList;

import java.util.ArrayList;

/**
 * The Class InventoryDetailFragment.
 */
public class InventoryDetailFragment extends Fragment {

    /**
     * The dealer.
     */
    public AboutUsContent dealer;
    /**
     * The vehicle buttons.
     */
    public VehicleOption[] vehicleButtons;

    /**
     * The vehicle.
     */
    public Inventory vehicle;

    /**
     * The vehicles.
     */
    public ArrayList vehicles;

    /**
     * The image urls.
     */
    public String[] imageUrls;

    /**
     * The placeholder image.
     */
    public ImageView placeholderImage;

    /**
     * The favorites.
     */
    public ArrayList favorites = new ArrayList();

    /**
     * The is favorite.
     */
    public boolean isFavorite;

    /**
     * The favorites store.
     */
    public FavoritesStore favoritesStore;

    /**
     * The large image.
     */
    public ImageView largeImage;

    /**
     * The offer logix layout.
     */
    public RelativeLayout offerLogixLayout;

    /**
     * The offer logix text.
     */
    public TextView offerLogixText;

    /**
     * Stores the deals being advertised by OfferLogix.
     */
    public OfferLogixDeal[] offerLogixDeals;

    /**
     * The root view.
     */
    public View rootView;

    /**
     * The screen density.
     */
    public float screenDensity;

    /**
     * The context.
     */
    public Context context;

    /**
     * The favorite menu item.
     */
    public MenuItem favoriteMenuItem;

    /**
     * Screen tracking name, category and item path.
     */
    public String screenName, screenCategory, trackingPath;

    /**
     * Background task.
     */
    public BlurImageTask dataTask;

    /**
     * Async task for OfferLogix deals.
     */
    public AsyncTask offerLogixTask;

    /**
     * Async task to load image.
     */
    public AsyncTask imageLoadTask;

    /**
     * Async task for the vehicle buttons.
     */
    public ButtonOrderTask thumbnailTask;

    /**
     * Lifecycle callback with no extra work.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Lifecycle callback that tracks the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every run of this callback reports the screen to AnalyticsTracker and to the
        // AppEventsLogger, and sends another item_viewed event. This is on top of the event already
        // sent from onCreate.
        AnalyticsTracker.trackScreen(context, "Inventory Vehicle Detail");
        AppEventsLogger analytics = AppEventsLogger.newLogger(context);
        analytics.logEvent("Inventory Vehicle Detail", null);
        // Uses screenName, which onCreate always leaves as "inventory_vehicle_detail". So this
        // event carries the same name as the one at the end of the tracking-path setup.
        AnalyticsTracker.trackEvent(context, screenCategory, screenName, "item_viewed", "inventory_vehicle", this.trackingPath);
    }

    /**
     * Lifecycle callback that cancels running background tasks.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Each task field stays null unless onCreateView started that task. offerLogixTask starts only
        // for a dealer with an OfferLogix url, and imageLoadTask only when the first photo url is
        // non-empty.
        if (dataTask != null)
            dataTask.cancel(true);

        if (offerLogixTask != null)
            offerLogixTask.cancel(true);

        if (imageLoadTask != null)
            imageLoadTask.cancel(true);

        if (thumbnailTask != null)
            thumbnailTask.cancel(true);
    }

    /**
     * Sets up tracking data, image urls and the favorites store.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is read by onCreateView, onResume and every helper below, so this assignment must stay ahead
        // of all of them.
        context = getActivity();
        getActivity().getWindow().setBackgroundDrawable(null);

        isFavorite = false;

        this.screenCategory = "Inventory" ;
        // isFavorite was just set to false, so only the else branch runs here. screenCategory ends
        // up "" and screenName "inventory_vehicle_detail"; refreshFavoriteState later changes
        // isFavorite but does not recompute these.
        if(isFavorite)
            this.screenName = "inventory_favorite_detail";
        else {
            this.screenCategory = "";
            this.screenName = "inventory_vehicle_detail";
        }

        // Without arguments, or without a "num" key (Bundle.getInt returns 0), the first cached
        // vehicle is shown.
        int position = 0;
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("num");
        }
        vehicles = PushMessageCache.instance.cachedMessages;
        // position must be a valid index into the cached list, or get throws
        // IndexOutOfBoundsException. Every element is cast to Inventory.
        vehicle = (Inventory) vehicles.get(position);

        // Fields that are null or empty add no segment at all. For example, stock "A12", an empty
        // VIN and year "2019" give "/stock_no=A12/year=2019".
        trackingPath = "";

        if(vehicle.stockNumber != null && vehicle.stockNumber.length() > 0) {
            trackingPath += "/stock_no=" + vehicle.stockNumber;
        }

        if(vehicle.vin != null && vehicle.vin.length() > 0) {
            trackingPath += "/vin_no=" + vehicle.vin;
        }

        if(vehicle.year != null && vehicle.year.length() > 0) {
            trackingPath += "/year=" + vehicle.year;
        }

        if(vehicle.make != null && vehicle.make.length() > 0) {
            trackingPath += "/make=" + vehicle.make;
        }

        if(vehicle.model != null && vehicle.model.length() > 0) {
            trackingPath += "/model=" + vehicle.model;
        }

        AnalyticsTracker.trackEvent(context, screenCategory, "inventory_vehicle_detail", "item_viewed", "inventory_vehicle", trackingPath);

        // Split up list of image urls for this vehicle
        imageUrls = ActivityHelper.splitList(vehicle.photos);

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenDensity = displayMetrics.density;

        favoritesStore = new FavoritesStore(getActivity());

    }

    /**
     * Builds the detail view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pro_inventory_detail_view, container, false);

        // The reference is kept so onPause can cancel the task. The task starts before any field below
        // is bound.
        thumbnailTask = new ButtonOrderTask(this, null);
        thumbnailTask.execute();

        // Get vehicle's current dealer
        dealer = AppSettings.loadDealer(context, vehicle.dealerNumber);

        // The image count comes from imageList. The large image, the share text and the image
        // viewer use the photos list instead.
        String[] splitList = vehicle.imageList.length() == 0 ? new String[0] : ActivityHelper.splitList(vehicle.imageList);

        final View view = rootView;

        // Fill in text views with data specific to this sale item
        TextView tmp = (TextView) view.findViewById(R.id.inventoryDetailYearModel);
        tmp.setText(vehicle.getYearModel(AppSettings.getInstance(context).getDisplayUnits()));

        TextView tmpD = (TextView) view.findViewById(R.id.inventoryDetailNumberOfImages);
        // Only a count of exactly one uses the singular string; zero reads as "0" plus the plural
        // string.
        if (splitList.length == 1)
            tmpD.setText(splitList.length + " " + getString(R.string.image_available));
        else
            tmpD.setText(splitList.length + " " + getString(R.string.images_available));

        TextView tmpmile = (TextView) view.findViewById(R.id.inventoryDetailMileage);
        // A value of one character counts as missing. The same length > 1 rule is used for every
        // detail row below.
        if (vehicle.mileage != null && vehicle.mileage.length() > 1)
            tmpmile.setText(vehicle.mileage + " " + AppSettings.getInstance(context).distanceUnit);
        else
            tmpmile.setText(R.string.n_a);

        // Set retail price with strike-through if valid, otherwise hide
        TextView tmpRetail = (TextView) view.findViewById(R.id.inventoryDetailRetailPrice);
        // Float.parseFloat throws on null or non-numeric text, so both prices must hold numbers.
        float tmpSale = Float.parseFloat(vehicle.salePrice);
        float tmpRet = Float.parseFloat(vehicle.retailPrice);
        // The retail price is struck through only when it exceeds a positive sale price and the
        // flag is off. Example: retail 25000 and sale 23000 show it; sale 0 hides it.
        if (tmpRet > tmpSale && tmpSale > 0 && !ActivityHelper.isFeatureEnabled(context, "retail_price_strikethrough")) {
            tmpRetail.setText(vehicle.retailPriceText);
            tmpRetail.setPaintFlags(tmpRetail.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tmpRetail.setVisibility(View.GONE);
        }

        // Set sale price, or "Call for price" if price is 0
        TextView tmpSalePrice = (TextView) view.findViewById(R.id.inventoryDetailSalePrice);
        // A sale price of zero or below shows the call-for-price text instead of an amount.
        if (tmpSale > 0)
            tmpSalePrice.setText(vehicle.salePriceText);
        else
            tmpSalePrice.setText(R.string.call_for_price);

        // Set exterior color, or hide row if null
        TextView tmpColor = (TextView) view.findViewById(R.id.inventoryDetailExtColor);
        // Missing values hide the whole container row, not just the text. The stock, trim and
        // other rows below follow the same rule.
        if (vehicle.exteriorColor != null && vehicle.exteriorColor.length() > 1)
            tmpColor.setText(vehicle.exteriorColor);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailExtColorContainer);
            parent.setVisibility(View.GONE);
        }

        // Set interior color, or hide row if null
        TextView tmpIColor = (TextView) view.findViewById(R.id.inventoryDetailIntColor);
        if (vehicle.interiorColor != null && vehicle.interiorColor.length() > 1)
            tmpIColor.setText(vehicle.interiorColor);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailIntColorContainer);
            parent.setVisibility(View.GONE);
        }

        // Set body style, or hide row if null
        TextView tmpBody = (TextView) view.findViewById(R.id.inventoryDetailBody);
        if (vehicle.bodyStyle != null && vehicle.bodyStyle.length() > 1)
            tmpBody.setText(vehicle.bodyStyle);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailBodyContainer);
            parent.setVisibility(View.GONE);
        }

        // Set trim package, or hide row if null
        TextView tmpTrim = (TextView) view.findViewById(R.id.inventoryDetailTrim);
        if (vehicle.trim != null && vehicle.trim.length() > 1)
            tmpTrim.setText(vehicle.trim);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailTrimContainer);
            parent.setVisibility(View.GONE);
        }

        // Set number of doors, or hide row if null
        TextView tmpDoors = (TextView) view.findViewById(R.id.inventoryDetailDoors);
        if (vehicle.doors != null && vehicle.doors.length() > 1)
            tmpDoors.setText(vehicle.doors);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailDoorsContainer);
            parent.setVisibility(View.GONE);
        }

        // Set engine information, or hide row if null
        TextView tmpEngine = (TextView) view.findViewById(R.id.inventoryDetailEngine);
        if (vehicle.engine != null && vehicle.engine.length() > 1)
            tmpEngine.setText(vehicle.engine);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailEngineContainer);
            parent.setVisibility(View.GONE);
        }

        // Set transmission information, or hide row if null
        TextView tmpTrans = (TextView) view.findViewById(R.id.inventoryDetailTrans);
        if (vehicle.transmission != null && vehicle.transmission.length() > 1)
            tmpTrans.setText(vehicle.transmission);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailTransContainer);
            parent.setVisibility(View.GONE);
        }

        // Set stock number, or hide row if null
        TextView tmpStock = (TextView) view.findViewById(R.id.inventoryDetailStock);
        if (vehicle.stockNumber != null && vehicle.stockNumber.length() > 1)
            tmpStock.setText(vehicle.stockNumber);
        else {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailStockContainer);
            parent.setVisibility(View.GONE);
        }

        // Set vehicle identification number, or "N/A" if null
        TextView tmpVin = (TextView) view.findViewById(R.id.inventoryDetailVin);
        // Unlike the rows above, a missing VIN keeps its row and shows N/A.
        if (vehicle.vin != null && vehicle.vin.length() > 1)
            tmpVin.setText(vehicle.vin);
        else {
            tmpVin.setText(R.string.n_a);
        }

        // If the dealer's new/used setting matches this vehicle, or is "all"
        String newOrUsed = dealer.newUsedType;
        // This runs after the VIN text is set, so hiding here overrides it. A null newUsedType
        // keeps the row, and a null condition never matches because equalsIgnoreCase(null) is
        // false.
        if (newOrUsed != null && (newOrUsed.equalsIgnoreCase(vehicle.condition) || newOrUsed.equalsIgnoreCase("all"))) {
            // Then hide the VIN field
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.inventoryDetailVinLayout);
            parent.setVisibility(View.GONE);
        }

        /*
         * Set large image via the activity's image loader.
         * Sets placeholder if no images are available.
         */
        largeImage = (ImageView) rootView.findViewById(R.id.inventoryDetailLargeImage);
        // CENTER_CROP is the default for loaded photos; the placeholder branch switches to
        // FIT_CENTER so the placeholder is not cropped.
        largeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final ProgressBar loadingProgress = (ProgressBar) rootView.findViewById(R.id.inventoryDetailLargeImageProgressBar);
        // getActivity() must return an InventoryFragmentStatePager, or this cast throws ClassCastException.
        ImageLoader imageLoader = ((InventoryFragmentStatePager) getActivity()).getImageLoader();
        // imageUrls needs at least one element with a non-null first entry. An empty first url
        // takes the placeholder path.
        if (imageUrls[0].length() != 0) {
            imageLoader.loadImage(imageUrls[0], largeImage);

            imageLoadTask = new ImageLoadTask(this, loadingProgress);

            imageLoadTask.execute();
        } else {
            largeImage.setImageResource(R.drawable.inventory_detail_no_image_placeholder);
            largeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // Open zoomable image if large image is clicked
        largeImage.setOnClickListener(new ImageClickListener(this));

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set up the gallery and its adapter
        Gallery gallery = (Gallery) rootView.findViewById(R.id.inventoryDetailGallery);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        // Only the left margin changes, and it becomes negative. A 1080 px wide screen gives a
        // left margin of -720, shifting the gallery two thirds of the screen width to the left.
        mlp.setMargins((int) -(metrics.widthPixels / 1.5), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        gallery.setAdapter(new GalleryAdapter(this, vehicle));
        gallery.setOnItemClickListener(new GalleryItemListener(this));

        // Thumbnail button
        Button button = (Button) rootView.findViewById(R.id.inventoryDetailThumbnailBtn);
        button.setOnClickListener(new ThumbnailClickListener(this));

        // Initialize all offer logix layout elements
        offerLogixLayout = (RelativeLayout) rootView.findViewById(R.id.inventoryDetailOfferLogixLayout);
        offerLogixText = (TextView) rootView.findViewById(R.id.inventoryDetailOfferLogixText);

        BottomNavigationView navigationBar = (BottomNavigationView) rootView.findViewById(R.id.NavigationBar);
        ActivityHelper.setupBottomNavigation(context, navigationBar);
        // The navigation bar's layout params must be CoordinatorLayout's, or the cast throws.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) navigationBar.getLayoutParams();
        params.setBehavior(new BottomNavigationViewBehavior());


        // With an empty or null url, the layout keeps its visibility from the XML and no task or
        // listener is attached. Otherwise it starts hidden.
        if (dealer.offerLogixUrl != null && dealer.offerLogixUrl.length() > 0) {
            offerLogixLayout.setVisibility(View.GONE);

            offerLogixTask = new OfferLogixTask(this);
            offerLogixTask.execute();

            offerLogixLayout.setOnClickListener(new OfferLogixClickListener(this));
        }

        String title = "Showroom";

        // Find toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // Toolbar config.
        toolbar.inflateMenu(R.menu.inventory_detail_menu);
        // favoriteMenuItem must be set before refreshFavoriteState, which sets its icon.
        favoriteMenuItem = toolbar.getMenu().findItem(R.id.inventory_detail_menu_favorites);
        refreshFavoriteState();
        toolbar.setTitle(title);

        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));

        // The toolbar keeps its own menu and listeners, so it is not made the activity's action
        // bar (that would replace its menu with the activity's); it shows the up arrow itself.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        // Setup back navigation from toolbar when clicked
        toolbar.setNavigationOnClickListener(new NavigationListener(this));

        return rootView;
    }

    /**
     * Handle menu item.
     *
     * @param item the item
     * @return true, if successful
     */
    public final boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Mimic "back" button
                getActivity().finish();
                return true;

            case R.id.inventory_detail_menu_share:
                // Share the url of the first large image
                trackItemView("share");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpg");
                share.putExtra(Intent.EXTRA_TEXT, imageUrls[0]);
                share.putExtra(Intent.EXTRA_SUBJECT, "Found this vehicle for you at " + dealer.name + "!");
                startActivity(Intent.createChooser(share, "Share with"), null);
                return true;

            case R.id.inventory_detail_menu_favorites:
                // Button should toggle favorite setting for vehicle when clicked
                if (!isFavorite) {
                    // Add vehicle to local favorites database, and update ArrayList with entries from DB (
                    // for ID values)
                    favorites.add(vehicle);
                    favoritesStore.open();
                    // Every listed entry is removed and then inserted again. The insert check
                    // looks up this vehicle's VIN, not the entry's, on every pass; the vehicle
                    // itself is last in the list.
                    for (int i = 0; favorites.size() > i; i++) {
                        favoritesStore.remove((Inventory) favorites.get(i));
                        if (favoritesStore.findByVin(vehicle.vin).size() == 0)
                            favoritesStore.insert(((Inventory) favorites.get(i)), "favorites");
                    }
                    // Reloading from the store replaces the in-memory list with the stored rows
                    // and their IDs.
                    favorites = favoritesStore.getAll();
                    // Close database now that we are done with it
                    favoritesStore.database.close();

                    refreshFavoriteState();
                    // Track favorite item selected event
                    trackItemView("favorite");
                } else {
                    // Remove vehicle from local favorites database
                    favoritesStore.open();
                    favoritesStore.remove(vehicle);
                    favorites = favoritesStore.getAll();
                    // Close database now that we are done with it
                    favoritesStore.database.close();

                    // Remove this vehicle from local list
                    favorites.remove(vehicle);

                    refreshFavoriteState();
                    // Track unfavorite item selected event
                    trackItemView("unfavorite");
                }
                return true;
        }

        return false;
    }

    /**
     * Lets the toolbar menu listener run the menu handling.
     *
     * @param fragment the fragment
     * @param item     the item
     * @return true, if successful
     */
    public static boolean handleMenuItemClick(InventoryDetailFragment fragment, MenuItem item) {
        return fragment.handleMenuItem(item);
    }

    /**
     * Refresh the favorite menu item on toolbar
     */
    public final void refreshFavoriteState() {
        // Favorite state is keyed by VIN alone: any stored row with the same VIN marks this
        // vehicle as a favorite.
        favoritesStore.open();
        // Check if this vehicle has been set as a favorite yet or not
        isFavorite = favoritesStore.findByVin(vehicle.vin).size() > 0;
        favoritesStore.database.close();

        if (isFavorite)
            favoriteMenuItem.setIcon(R.drawable.ic_action_important);
        else
            favoriteMenuItem.setIcon(R.drawable.ic_action_not_important);
    }

    /**
     * Creates the buttons.
     *
     * @param view the view
     */
    public final void addButtons(View view) {
        // Buttons are laid out three per row, each with weight 1 in a weight sum of 3. Seven
        // buttons give rows of 3, 3 and 1; the last button takes a third of the width.
        // vehicleButtons must be set before this runs.
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.inventoryDetailButtonsLayout);

        LinearLayout.LayoutParams params = null;
        LinearLayout.LayoutParams paramsButton = null;
        LinearLayout.LayoutParams paramsContainer = null;

        int layCounter = 0;
        LinearLayout layoutParent = new LinearLayout(getActivity());
        for (int i = 0; vehicleButtons.length > i; i++) {
            // Create button's container so that text can be placed under image
            LinearLayout layout = new LinearLayout(getActivity());
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            layout.setOrientation(LinearLayout.VERTICAL);
            paramsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Add image button, and scale it to bounding rectangle
            ImageView ivButton = new ImageView(getActivity());
            // Each button type needs a drawable named from it. For example, type "carfax" looks up
            // "inventory_detail_button_carfax".
            ivButton.setImageResource(AppConfig.getResourceId(new StringBuilder().append("inventory_detail_button_")
                    .append(vehicleButtons[i].type).toString()));
            ivButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivButton.setLayoutParams(paramsButton);
            layout.addView(ivButton);

            // Add text label for button below image button
            paramsContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvLabel = new TextView(getActivity());
            tvLabel.setText(vehicleButtons[i].title);
            // type must be non-null. For the "carfax" type the label becomes the second
            // history value when hasBrowsingHistory is true.
            if (vehicleButtons[i].type.equalsIgnoreCase("carfax"))
                if (hasBrowsingHistory())
                    tvLabel.setText(getHistoryEntry());
                else
                    tvLabel.setText(vehicleButtons[i].title);
            else if (!vehicleButtons[i].type.equalsIgnoreCase("carfax"))
                tvLabel.setText(vehicleButtons[i].title);
            tvLabel.setTextColor(getResources().getColor(android.R.color.black));
            tvLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            layout.addView(tvLabel, paramsContainer);

            // Handle button click
            layout.setOnClickListener(new LayoutClickListener(this, layout));
            // The view id equals the button's index in vehicleButtons.
            layout.setId(i);

            // Create new row of buttons if needed
            if (i % 3 == 0) {
                layoutParent = new LinearLayout(getActivity());
                layoutParent.setOrientation(LinearLayout.HORIZONTAL);
                paramsContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsContainer.setMargins(0, AppUtils.dpToPx(4, context), 0, AppUtils.dpToPx(4, context));
                layoutParent.setWeightSum(3);
                layoutParent.setLayoutParams(paramsContainer);
            }

            layoutParent.addView(layout, params);
            layCounter++;

            // Add the row if we have counted 3 buttons, or we have reached the last one
            if (layCounter % 3 == 0 || i == vehicleButtons.length - 1) {
                buttonLayout.addView(layoutParent);
            }
        }
    }

    /**
     * Checks whether the history setting holds more than one comma-separated value.
     *
     * @return boolean
     */
    public final boolean hasBrowsingHistory() {
        String history = null;
        boolean returnCheck = false;
        // Null or empty gives false, as does a value without a comma. String.split drops trailing
        // empty strings, so "a," also gives false while "a,b" gives true.
        if (AppSettings.getInstance(context).historyUrl == null || AppSettings.getInstance(context).historyUrl.equalsIgnoreCase(""))
            returnCheck = false;
        else {
            history = AppSettings.getInstance(context).historyUrl;
            Log.d("TEST", "HistoryUrl: " + history);
            String[] cfarray = history.split(",");
            if (cfarray.length > 1)
                returnCheck = true;
            else
                returnCheck = false;
        }
        return returnCheck;
    }

    /**
     * Gets the second comma-separated value of the history setting.
     *
     * @return indexTitle
     */
    public final String getHistoryEntry() {
        String value = "";
        String history = AppSettings.getInstance(context).historyUrl;
        // Call only when hasBrowsingHistory is true. A null setting throws NullPointerException,
        // and one with no second value throws ArrayIndexOutOfBoundsException.
        String[] cfarray = history.split(",");
        value = cfarray[1];
        return value;
    }

    /**
     * Finds the sales department entry for this vehicle. NEW vehicles use the sales entry,
     * USED vehicles use the used_sales entry with sales as fallback.
     *
     * @return the department entry, or an empty string if none is found
     */
    public final String getDealerId() {
        // Stays empty when condition is neither "new" nor "used" (any case) or no entry exists.
        // condition must be non-null.
        String dealerId = "";

        // The dealer id must be a decimal integer, or parseInt throws NumberFormatException.
        int currDealer = Integer.parseInt(AppSettings.loadDealer(context, vehicle.dealerNumber).id);
        int key = AppSettings.findDealerKey(context, currDealer);

        // If this vehicle is NEW, then retrieve Sales contact if it exists
        if (vehicle.condition.equalsIgnoreCase("new")) {
            if (ContactList.hasEntry(context, "sales", key))
                dealerId = ContactList.getEntry(context, "sales", key);
        }
        // If this vehicle is USED, then retrieve USED Sales contact if it exists, or Sales as fallback
        else if (vehicle.condition.equalsIgnoreCase("used")) {
            if (ContactList.hasEntry(context, "used_sales", key))
                dealerId = ContactList.getEntry(context, "used_sales", key);
            else if (ContactList.hasEntry(context, "sales", key))
                dealerId = ContactList.getEntry(context, "sales", key);
        }

        return dealerId;
    }

    /**
     * Checks to see if this will be a main dept or not based off the dept returned by getDealerId();
     *
     * @return boolean result.
     */
    public final boolean isMainDept() {

        boolean result = false;

        // This repeats every lookup in getDealerId. openMessage calls both methods, so each
        // message runs the lookups twice.
        String phone = getDealerId();
        if (phone == null || phone.equals(""))
            result = true;

        return result;

    }


    /**
     * Track item view.
     *
     * @param action the action
     */
    public final void trackItemView(String action) {
        AnalyticsTracker.trackEvent(context, screenCategory, this.screenName, "item_viewed", action, this.trackingPath);
    }

    /**
     * Lets listener classes track an item view.
     *
     * @param fragment the fragment
     * @param action   the action
     */
    public static void trackAction(InventoryDetailFragment fragment, String action) {
        fragment.trackItemView(action);
    }

    /**
     * Open image.
     *
     * @param fragment the fragment
     * @param index    the index
     */
    public static void openImage(InventoryDetailFragment fragment, int index) {

        // An empty imageList opens nothing and a null one throws. The viewer receives the photos
        // string and always vehicle index 0.
        if (!fragment.vehicle.imageList.equalsIgnoreCase("")) {
            // Open the image viewer at the chosen image
            Intent imageView = new Intent(fragment.getActivity(), InventoryImageActivity.class);
            imageView.putExtra("photos", fragment.vehicle.photos);
            imageView.putExtra("makeModel", fragment.vehicle.make + " " + fragment.vehicle.model);
            imageView.putExtra("nChosenVehicle", 0);

            imageView.putExtra("nChosenImage", index);
            fragment.startActivity(imageView, null);


        }
    }

    /**
     * Open message.
     *
     * @param fragment the fragment
     * @param msgType  the msg type
     */
    public static void openMessage(InventoryDetailFragment fragment, String msgType) {

        // Open the profile screen if no first name is stored, otherwise the message screen
        SharedPreferences profile = fragment.getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A missing or empty first name routes to the profile screen with the same extras as the
        // message screen.
        String firstName = profile.getString("firstName", "");
        if (firstName.equalsIgnoreCase("")) {
            Intent profileActivity = new Intent(fragment.getActivity(), ProfileActivity.class);
            profileActivity.putExtra("typeOfMessage", msgType);
            profileActivity.putExtra("deptId", fragment.getDealerId());
            profileActivity.putExtra("isMainDept", fragment.isMainDept());
            profileActivity.putExtra("nChosenVehicle", fragment.vehicle);
            fragment.startActivityForResult(profileActivity, 0, null);
        } else {
            Intent mailActivity = new Intent(fragment.getActivity(), MailActivity.class);
            mailActivity.putExtra("typeOfMessage", msgType);
            mailActivity.putExtra("deptId", fragment.getDealerId());
            mailActivity.putExtra("isMainDept", fragment.isMainDept());
            mailActivity.putExtra("nChosenVehicle", fragment.vehicle);
            fragment.startActivityForResult(mailActivity, 0, null);
        }


    }

    /**
     * Gets the offer logix layout.
     *
     * @param fragment the fragment
     * @return the offer logix layout
     */
    public static RelativeLayout getOfferLogixLayout(InventoryDetailFragment fragment) {
        return fragment.offerLogixLayout;
    }
}
