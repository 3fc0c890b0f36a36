/*
 * Drives the inventory search screen. It binds the filter rows and the search field, shows or
 * hides each row from app settings, and keeps the row labels in step with a shared
 * InventorySearchData. Setup happens in onActivityCreated, which the lifecycle runs before onStart
 * and onResume; both of those rely on the context and favoritesLayout it assigns. Row clicks go to
 * separate listener classes. A result with request code 42 brings back an edited search object,
 * which replaces the current one and refreshes the labels. runSearch shows the progress overlay
 * and starts SearchResultsTask with the query string built from searchData.
 */
package app.inventory.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;

import app.accident.data.SearchFilter;
import app.data.util.AnalyticsTracker;
import app.data.util.VinLookupDialog;
import app.net.AppConfig;
import app.storage.FavoritesStore;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class InventoryFiltersFragment extends Fragment {

    public Context context;

    public TextView locationsText;
    public TextView newAndUsedText;
    public TextView makesText;
    public TextView modelsText;
    public TextView yearsText;
    public TextView stylesText;
    public TextView priceText;

    public RelativeLayout progressBarLayout;

    public LinearLayout locationsLayout;
    public LinearLayout newAndUsedLayout;
    public LinearLayout makesLayout;
    public LinearLayout modelsLayout;
    public LinearLayout yearsLayout;
    public LinearLayout stylesLayout;
    public LinearLayout priceLayout;

    public LinearLayout favoritesLayout;

    public View stylesDivider;

    public ImageView backgroundImage;

    /**
     * After setup this holds the number of visible filters configured in AppSettings.
     */
    public int filterCount = 0;

    /**
     * Points at the shared InventorySearchData.instance after setup, and is replaced by the object
     * returned in onActivityResult.
     */
    public InventorySearchData searchData;

    public Button searchButton;

    public EditText textSearch;

    /**
     * Raw list filled by loadFavorites from FavoritesStore; its size decides whether the favorites
     * row is shown.
     */
    public ArrayList favorites = new ArrayList();

    public static Button getSearchButton(InventoryFiltersFragment fragment) {
        return fragment.searchButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container there is nothing to attach to, so no view is created; attachToRoot is
        // false because the fragment manager attaches the returned view itself.
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.pro_inventory_activity, container, false);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Favorites are re-read on each start, so coming back to this screen re-checks the store
        // and updates the favorites row.
        loadFavorites();

        // Debug aid that logs every thread in the process. For four task names, which background
        // tasks assign with Thread.setName as OfferLogixDetailTask does for its own, it also logs
        // whether that thread is alive.
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();

        for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
            String threadName = entry.getKey().getName();
            // Names are compared ignoring case; any other thread falls to the last branch, which
            // logs only its name.
            if (threadName.equalsIgnoreCase("InventorySearchActivity - ParseSearchOptions (AsyncTask)")) {
                Log.d("Threads", "InventorySearchActivity - ParseSearchOptions (AsyncTask) isAlive: " + entry.getKey().isAlive());
            } else if (threadName.equalsIgnoreCase("InventoryDetailFragment - GetInventoryButtonOrder (AsyncTask)")) {
                Log.d("Threads", "InventoryDetailFragment - GetInventoryButtonOrder (AsyncTask) isAlive: " + entry.getKey().isAlive());
            } else if (threadName.equalsIgnoreCase("InventorySearchActivity - NextSearchAsync (AsyncTask)")) {
                Log.d("Threads", "InventorySearchActivity - NextSearchAsync (AsyncTask) isAlive: " + entry.getKey().isAlive());
            } else if (threadName.equalsIgnoreCase("ToolkitFragment - cleanCache (AsyncTask)")) {
                Log.d("Threads", "ToolkitFragment - cleanCache (AsyncTask) isAlive: " + entry.getKey().isAlive());
            } else {
                Log.d("Threads",entry.getKey().getName());
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // context is assigned in onActivityCreated, which runs before onResume, so it is already
        // set here.
        AnalyticsTracker.trackScreen(getActivity(), "Inventory");
        AppEventsLogger.newLogger(context).logEvent("Inventory", null);
    }


    public final SearchFilter[] getSearchFilters() {

        // Order matters: the hideFilters flags in onActivityCreated are indexed by position in
        // this array, so its six flags line up with these six entries. LOCATION is absent because
        // its row is decided by the location count instead.
        return new SearchFilter[] { SearchFilter.NEWUSED, SearchFilter.YEAR, SearchFilter.MAKE, SearchFilter.MODEL, SearchFilter.STYLE, SearchFilter.PRICE };

    }

    /**
     * Needs searchData and every text view bound first; it is called at the end of setup and again
     * after an edited search returns.
     */
    public final void updateFilterLabels() {
        // locations
        locationsText.setText(searchData.getLocationsLabel());
        // new & used
        newAndUsedText.setText(searchData.getTypesLabel());
        // makes
        makesText.setText(searchData.getMakesLabel());
        // models
        modelsText.setText(searchData.getModelsLabel());
        // years
        yearsText.setText(searchData.getYearsLabel());
        // body styles
        stylesText.setText(searchData.getBodyStylesLabel());
        // price
        priceText.setText(searchData.getPriceLabel());
        // search button
        searchButton.setText(searchData.getSearchButtonLabel());
    }

    /**
     * Hides only the body-style row and its divider; both the setup loop and onActivityResult call
     * it.
     */
    public final void hideFilters() {

        stylesDivider.setVisibility(View.GONE);
        stylesLayout.setVisibility(View.GONE);

    }

    /**
     * Opens the store, copies its favorites into the field, then closes the database.
     * favoritesLayout must already be bound, so this cannot run before onActivityCreated.
     */
    public final void loadFavorites() {
        FavoritesStore favoritesStore = new FavoritesStore(getActivity());
        favoritesStore.open();
        favorites = favoritesStore.getFavorites();
        favoritesStore.database.close();

        // An empty list hides the row entirely; the click listener is attached either way.
        if (favorites.size() > 0)
        {
            favoritesLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            favoritesLayout.setVisibility(View.GONE);
        }

        favoritesLayout.setOnClickListener(new FavoritesClickListener(this));
    }

    /**
     * Maps each filter to its display text. BASE and YEAR both give "Year", and a filter not
     * listed here, or null, gives an empty string.
     */
    public final String getFilterLabel(SearchFilter searchFilter) {

        if (searchFilter == SearchFilter.LOCATION) {
            return "Location";
        } else if (searchFilter == SearchFilter.BASE) {
            return "Year";
        } else if (searchFilter == SearchFilter.NEWUSED) {
            return "New/Pre-Owned";
        } else if (searchFilter == SearchFilter.MAKE) {
            return "Make";
        } else if (searchFilter == SearchFilter.MODEL) {
            return "Model";
        } else if (searchFilter == SearchFilter.YEAR) {
            return "Year";
        } else if (searchFilter == SearchFilter.STYLE) {
            return "Style";
        } else if (searchFilter == SearchFilter.PRICE) {
            return "Price";
        }

        return "";
    }

    /**
     * Static so that code holding only the fragment can start a search. The progress overlay is
     * shown before the task runs with the activity and the query string from searchData.
     */
    public static void runSearch(InventoryFiltersFragment fragment) {

        fragment.progressBarLayout.setVisibility(View.VISIBLE);

        SearchResultsTask resultsCallback = new SearchResultsTask(fragment);

        resultsCallback.execute(fragment.getActivity(), fragment.searchData.buildQueryString(true));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 42 with RESULT_OK is handled; any other result leaves the current
        // search untouched.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                // A Context cannot travel in a parcel, so it is attached again to the unparcelled
                // object before the labels are rebuilt.
                searchData = intent.getParcelableExtra("searchData");
                searchData.setContext(context);
                updateFilterLabels();

                // The style row comes back only when at least one transmission is present and
                // STYLE is a configured visible filter. With no transmissions it is hidden. With
                // transmissions but STYLE not configured, its visibility stays as it was.
                if (searchData.getTransmissions() != null && searchData.getTransmissions().size() >= 1) {
                    if (Arrays.asList(AppSettings.getInstance(context).getVisibleFilters()).contains(SearchFilter.STYLE)) {
                        stylesDivider.setVisibility(View.VISIBLE);
                        stylesLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideFilters();
                }

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in; the scanner item
        // is hidden when the vin_scanning feature check returns true.
        getActivity().getMenuInflater().inflate(R.menu.inventory_menu, menu);

        if (ActivityHelper.isFeatureEnabled(context, "vin_scanning")) {
            menu.findItem(R.id.menu_vin_scanner).setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Building the dialog with the activity and the "inventory" source is the whole action,
        // and the reference is not kept. Every item, matched or not, is reported handled by
        // returning true.
        if (item.getItemId() == R.id.menu_vin_scanner) {
            FragmentActivity parent = getActivity();
            VinLookupDialog vinLookupDialog = new VinLookupDialog(parent,"inventory");
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // context is stored once here and used by the later callbacks and by onActivityResult.
        context = getActivity();

        // searchData is a process-wide singleton created lazily. It is reset each time this
        // fragment's activity is created, so every other user of the same instance sees the reset.
        if (InventorySearchData.instance == null) {
            InventorySearchData.instance = new InventorySearchData(context);
        }
        searchData = InventorySearchData.instance;
        searchData.reset();

        setHasOptionsMenu(true);

        // Views are found through the activity, so these IDs must be unique in the whole activity
        // hierarchy, not just in this fragment's layout.
        LinearLayout inventorySearchOptionsLayout = getActivity().findViewById(R.id.inventoryFragmentOptions);

        locationsLayout = getActivity().findViewById(R.id.inventoryFragmentLocations);
        newAndUsedLayout = getActivity().findViewById(R.id.inventoryFragmentNewAndUsed);
        makesLayout = getActivity().findViewById(R.id.inventoryFragmentMakes);
        modelsLayout = getActivity().findViewById(R.id.inventoryFragmentModels);
        yearsLayout = getActivity().findViewById(R.id.inventoryFragmentYears);
        stylesLayout = getActivity().findViewById(R.id.inventoryFragmentStyles);
        priceLayout = getActivity().findViewById(R.id.inventoryFragmentPrice);

        favoritesLayout = getActivity().findViewById(R.id.inventoryFragmentFavorites);

        locationsText = getActivity().findViewById(R.id.inventoryFragmentLocationsText);
        newAndUsedText = getActivity().findViewById(R.id.inventoryFragmentNewAndUsedText);
        makesText = getActivity().findViewById(R.id.inventoryFragmentMakesText);
        modelsText = getActivity().findViewById(R.id.inventoryFragmentModelsText);
        yearsText = getActivity().findViewById(R.id.inventoryFragmentYearsText);
        stylesText = getActivity().findViewById(R.id.inventoryFragmentStylesText);
        priceText = getActivity().findViewById(R.id.inventoryFragmentPriceText);

        searchButton = getActivity().findViewById(R.id.inventoryFragmentSearchNow);

        progressBarLayout = getActivity().findViewById(R.id.inventoryFragmentProgressBarLayout);

        textSearch = getActivity().findViewById(R.id.inventoryFragmentTextSearch);

        // setup button background color
        String themeColor = AppSettings.getInstance(context).getPrimaryColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            themeColor = themeColor.trim();
            // Inserts an alpha byte after the '#'. "#1A2B3C" becomes "#991A2B3C" for the normal
            // state and "#551A2B3C" for the pressed state, which is more transparent. This needs a
            // six-digit #RRGGBB value; any other form makes Color.parseColor throw
            // IllegalArgumentException.
            String buttonColor = new StringBuilder(themeColor).insert(1, "99").toString();
            String featuredButtonColor = new StringBuilder(themeColor).insert(1, "55").toString();

            StateListDrawable gd = new StateListDrawable();
            // The pressed entry must be added first: a StateListDrawable uses the first matching
            // entry, and the empty state set added after it matches every state.
            gd.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(featuredButtonColor)));
            gd.addState(new int[]{}, new ColorDrawable(Color.parseColor(buttonColor)));

            searchButton.setBackground(gd);
        }

        // Each row gets its own listener, which carries the filter that row edits.
        locationsLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.LOCATION));
        newAndUsedLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.NEWUSED));
        makesLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.MAKE));
        modelsLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.MODEL));
        yearsLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.YEAR));
        stylesLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.STYLE));
        priceLayout.setOnClickListener(new SearchOptionClickListener(this, SearchFilter.PRICE));

        searchButton.setOnClickListener(new PanelClickListener(this));

        textSearch.addTextChangedListener(new SearchTextWatcher(this));
        textSearch.setOnEditorActionListener(new SearchSubmitListener(this));

        final View locationsDivider = getActivity().findViewById(R.id.inventoryFragmentLocationDivider);
        final View newAndUsedDivider = getActivity().findViewById(R.id.inventoryFragmentNewAndUsedDivider);
        final View yearsDivider = getActivity().findViewById(R.id.inventoryFragmentYearsDivider);
        final View makesDivider = getActivity().findViewById(R.id.inventoryFragmentMakesDivider);
        final View modelsDivider = getActivity().findViewById(R.id.inventoryFragmentModelsDivider);
        stylesDivider = getActivity().findViewById(R.id.inventoryFragmentStylesDivider);
        final View priceDivider = getActivity().findViewById(R.id.inventoryFragmentPriceDivider);



        // The locations row shows only when two or more locations are configured; with one or
        // none, the row and its divider are removed.
        if (AppSettings.getLocations(context).size() > 1) {
            filterCount++;
        } else {
            locationsDivider.setVisibility(View.GONE);
            locationsLayout.setVisibility(View.GONE);
        }

        final SearchFilter[] ALL_SEARCH_FILTERS = getSearchFilters();

        // Sets disabled Inventory Search Filter Options
        // If found in array, set to false otherwise set to true;
        boolean[] hideFilters = new boolean[] { true, true, true, true, true, true };
        // Every filter starts hidden, with one flag per entry of getSearchFilters, and each
        // configured visible filter clears its flag. For example, visible MAKE and PRICE give
        // true,true,false,true,true,false, so the NEW/USED, YEAR, MODEL and STYLE rows are hidden.
        // Duplicates change nothing, and visible filters not in the array, such as LOCATION, are
        // skipped.
        SearchFilter[] visibleFilters = AppSettings.getInstance(context).getVisibleFilters();

        // filterCount takes the number of configured visible filters here.
        filterCount = visibleFilters.length;

        SearchFilter[] filters = getSearchFilters();
        for (SearchFilter visibleFilter : visibleFilters) {

            for (int i = 0; i < filters.length; i++) {
                if (visibleFilter == filters[i]) {
                    hideFilters[i] = false;
                }
            }
        }

        for (int x = 0; x < ALL_SEARCH_FILTERS.length; x++) {

            // should we hide this filter?
            if (hideFilters[x] == false) {
                continue;
            }

            // hide this filter
            switch (ALL_SEARCH_FILTERS[x]) {
                case NEWUSED:
                    newAndUsedDivider.setVisibility(View.GONE);
                    newAndUsedLayout.setVisibility(View.GONE);
                    break;
                case MAKE:
                    makesDivider.setVisibility(View.GONE);
                    makesLayout.setVisibility(View.GONE);
                    break;
                case MODEL:
                    modelsDivider.setVisibility(View.GONE);
                    modelsLayout.setVisibility(View.GONE);
                    break;
                case YEAR:
                    yearsDivider.setVisibility(View.GONE);
                    yearsLayout.setVisibility(View.GONE);
                    break;
                case STYLE:
                    hideFilters();
                    break;
                case PRICE:
                    priceDivider.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.GONE);
                    break;

            }
        }

        // The location filter is seeded from the settings' location list before the labels are
        // built, so the first label already reflects it.
        searchData.setFilter(SearchFilter.LOCATION, AppSettings.getInstance(context).locationList);

        updateFilterLabels();

        // A TextView keeps a single editor action listener, so this replaces the
        // SearchSubmitListener set earlier; SearchEnterListener is the one that handles the
        // keyboard action.
        textSearch.setOnEditorActionListener(new SearchEnterListener(this));

        if (AppSettings.getInstance(getActivity()).welcomeMessage != null) {
            String welcomeMessage = AppSettings.getInstance(getActivity()).welcomeMessage;
        }

        // Unlike the other views, this one is looked up in the fragment's own view.
        backgroundImage = getView().findViewById(R.id.inventoryBg);

        loadFavorites();

        // The background shown is one bitmap made from the configured background image and the
        // logo, merged by ActivityHelper.combineBitmaps.
        Bitmap headerImage = AppConfig.getBackgroundBitmap(getActivity());
        Bitmap footerImage = AppConfig.loadLogo(context);
        Bitmap backgroundBitmap = ActivityHelper.combineBitmaps(context, headerImage, footerImage);

        backgroundImage.setImageBitmap(backgroundBitmap);

    }

}
