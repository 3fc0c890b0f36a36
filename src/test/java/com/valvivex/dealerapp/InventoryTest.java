/*
 * Drives the dealer app's inventory screens end to end under Robolectric against a local
 * DealerServer. A test opens the home screen with openInventory, then moves from screen to screen
 * by pulling the intent an activity started with started or open and building the next activity
 * from it. It then checks visible texts, list titles, adapter rows and alert dialogs. Static
 * search data and cached push messages are cleared before a test so choices cannot leak between
 * tests. serveInventory and serveConfigFrom change what the server returns, so a test calls them
 * before opening the screens that fetch that data.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;
import com.valvivex.dealerapp.pro.ui.SplashScreen;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryFavoritesActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryFragmentStatePager;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryImageActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryListViewActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryLocationActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryMoreDetailsActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventorySearchActivity;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryThumbGridActivity;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixListActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import app.inventory.ui.InventoryDetailFragment;
import app.inventory.ui.InventoryImageFragment;
import app.inventory.ui.InventorySearchFragment;
import app.inventory.ui.InventoryFiltersFragment;
import app.inventory.ui.PriceRangeFragment;
import app.net.PushMessageCache;
import stubserver.DealerServer;

/**
 * The inventory: the search home with its filter rows, the search steps, the result count and the
 * paged list, favorites, the vehicle detail with its photos and buttons, offers and quotes, and
 * the VIN and push-message searches, on the stand-in's inventory (stubs/server/data/inventory).
 */
public class InventoryTest extends AppTest {

    /**
     * JUnit gives a test fresh folders and deletes them afterwards; serveInventory and the
     * button-order test build server data and config copies here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by openInventory and kept so a test can bring the home activity back through its
     * lifecycle with comeBack after changing favorites on screens above it.
     */
    public ActivityController<ActionBarTabs> home;

    /**
     * Runs before a test: these singletons are static, so they outlive activities and would carry
     * one test's search choices or received messages into the next.
     */
    @Before
    public void resetInventory() {
        InventorySearchData.instance = null;
        PushMessageCache.instance.cachedMessages = null;
    }

    @Test
    public void freeTextSearchListsTheMatches() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        List<String> rows = texts(inventory.getView());
        // The default filter rows shown before the user has chosen anything.
        assertTrue(rows.toString(), rows.containsAll(List.of("Multiple Locations", "All Types", "All Makes", "All Models",
                "All Years", "All Body Styles", "Any Price", "Search")));
        inventory.textSearch.setText("camry");
        // The keyboard's search action starts the same search as the button.
        inventory.textSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        InventoryListViewActivity list = launch(started(inventory.getActivity(), InventoryListViewActivity.class));
        // Two vehicles in the data match the free text, listed newest first.
        assertEquals(2, list.numOfVehicles);
        assertEquals(List.of("2024 Toyota Camry", "2021 Toyota Camry"), titles(list));
    }

    @Test
    public void searchStepsNarrowTheInventory() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        // Tapping a filter row starts the step screen; the request intent is kept so its result
        // can be handed back at the end.
        click(find(inventory.getView(), "All Makes"));
        Intent request = started(inventory.getActivity(), InventorySearchActivity.class);
        InventorySearchActivity steps = launch(request);
        assertEquals(List.of("Chevrolet", "Ford", "Honda", "Toyota"), options(steps));
        click(find(steps.getWindow().getDecorView(), "Ford"));
        // Next leaves the first step with the chosen make.
        steps.findViewById(R.id.actionbar_next).performClick();
        // Three Ford models: the step waits for a choice; Next passes it. The two Ford styles
        // (SUV, Truck) are passed by themselves, on to the price.
        assertEquals(List.of("Escape", "Explorer", "F-150"), options(steps));
        steps.findViewById(R.id.actionbar_next).performClick();
        PriceRangeFragment price = priceStep(steps);
        // Ford prices 16,800 to 48,900 in the dealer's steps of 5,000.
        assertEquals(6, price.priceSeekBar.getMax());
        price.priceSeekBar.setProgress(3);
        assertEquals("Search for cars under $31800", price.priceTitle.getText().toString());
        steps.findViewById(R.id.actionbar_next).performClick();
        // Next on the price step closes the step screen with its result.
        waitFor(steps::isFinishing);
        // Robolectric does not return activity results by itself, so the step's result intent is
        // passed to the home activity here as the answer to the original request.
        shadowOf(inventory.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(steps).getResultIntent());
        List<String> rows = texts(inventory.getView());
        // The home filter rows now show the chosen make and price limit, while models and body
        // styles stay unfiltered.
        assertTrue(rows.toString(), rows.containsAll(List.of("Ford", "All Models", "All Body Styles", "< $31800")));
        inventory.searchButton.performClick();
        InventoryListViewActivity list = launch(started(inventory.getActivity(), InventoryListViewActivity.class));
        assertEquals(List.of("2020 Ford Explorer", "2019 Ford Escape"), titles(list));
    }

    @Test
    public void bodyStyleWithAnAmpersandFindsItsVehicles() throws Exception {
        // Two generated sedans; item 0 is from 2024 and item 1 from 2023, as year is 2024 - i %
        // 10.
        serveInventory(2);
        Path vehicles = DealerServer.running.dataFile("inventory/vehicles.xml").toPath();
        // Only the first "Sedan", the body style of item 0, becomes an ampersand style; it is
        // written escaped as the XML needs, and the option list must show it unescaped.
        Files.write(vehicles, new String(Files.readAllBytes(vehicles), StandardCharsets.UTF_8)
                .replaceFirst("Sedan", "Van &amp; Minivan").getBytes(StandardCharsets.UTF_8));
        InventoryFiltersFragment inventory = openInventory();
        click(find(inventory.getView(), "All Body Styles"));
        InventorySearchActivity steps = launch(started(inventory.getActivity(), InventorySearchActivity.class));
        assertEquals(List.of("Sedan", "Van & Minivan"), options(steps));
        click(find(steps.getWindow().getDecorView(), "Van & Minivan"));
        // The search button on the step runs the search directly, so the result list is started by
        // the step screen rather than by home.
        steps.findViewById(R.id.actionbar_search).performClick();
        InventoryListViewActivity list = launch(started(steps, InventoryListViewActivity.class));
        // Only item 0, the 2024 vehicle, carries the changed body style.
        assertEquals(List.of("2024 Ford Focus"), titles(list));
    }

    @Test
    public void locationStepLimitsTheSearch() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        click(find(inventory.getView(), "Multiple Locations"));
        Intent request = started(inventory.getActivity(), InventorySearchActivity.class);
        InventorySearchActivity steps = launch(request);
        // The dealer's locations, both chosen to begin with.
        assertEquals(List.of("Sample Motors Downtown", "Sample Motors Northside"), options(steps));
        ListView list = steps.findViewById(R.id.proInventorySearchListView);
        // Both locations start checked.
        assertEquals(2, list.getCheckedItemCount());
        // Unchecks the second location, leaving only the first.
        click(find(list, "Sample Motors Northside"));
        steps.findViewById(R.id.actionbar_next).performClick();
        // New and Used pass by themselves; the years of the Downtown vehicles follow.
        assertEquals(List.of("2024", "2023", "2021", "2020", "2019"), options(steps));
        // Leaving the steps by back still produces a result intent, which carries the location
        // choice to home.
        steps.onBackPressed();
        shadowOf(inventory.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(steps).getResultIntent());
        assertTrue(texts(inventory.getView()).contains("Sample Motors Downtown"));
        inventory.searchButton.performClick();
        // The count of matches reaches the list through its numOfVehicles extra; eight vehicles
        // are at the remaining location.
        assertEquals(8, launch(started(inventory.getActivity(), InventoryListViewActivity.class)).getIntent().getIntExtra("numOfVehicles", 0));
    }

    @Test
    public void resultListPagesAndSorts() throws Exception {
        // Forty-five generated vehicles, enough for three pages of 20.
        serveInventory(45);
        InventoryFiltersFragment inventory = openInventory();
        inventory.searchButton.performClick();
        InventoryListViewActivity list = launch(started(inventory.getActivity(), InventoryListViewActivity.class));
        assertEquals(45, list.numOfVehicles);
        // Only the first page of 20 is loaded at first.
        assertEquals(20, titles(list).size());
        scrollToEnd(list);
        assertEquals(40, list.vehicles.size());
        scrollToEnd(list);
        assertEquals(45, list.vehicles.size());
        // At the last row no further page is asked for, so the count stays at 45.
        scrollToEnd(list);
        assertEquals(45, list.vehicles.size());
        // Navigation item 9 picks the ascending price order, which reloads the list from its first
        // page.
        list.getSupportActionBar().setSelectedNavigationItem(9);
        // Waits for the new order, the reset to one page of 20 and the end of loading together, so
        // stale rows from the old order are not read.
        waitFor(() -> "price_ASC".equals(list.sortOrder) && list.vehicles.size() == 20 && list.progressBar.getVisibility() == View.GONE);
        // Prices are 10,000 + 500 × ((7i) % 45); since 7 and 45 share no factor, 7i % 45 takes
        // each value 0 to 44 once, so the two lowest are 10,000 and 10,500.
        assertEquals("$10,000", ((Inventory) list.vehicles.get(0)).salePriceText);
        assertEquals("$10,500", ((Inventory) list.vehicles.get(1)).salePriceText);
    }

    @Test
    public void searchWithoutMatchShowsNoVehicles() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        inventory.textSearch.setText("Lamborghini");
        inventory.searchButton.performClick();
        InventoryListViewActivity list = launch(started(inventory.getActivity(), InventoryListViewActivity.class));
        assertEquals(0, list.numOfVehicles);
        assertEquals(List.of(), titles(list));
        // With no matches the list shows its empty-inventory layout.
        assertEquals(View.VISIBLE, list.noInventoryLayout.getVisibility());
    }

    @Test
    public void favoritesAreKeptAndRemoved() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        // The favorites row stays hidden while nothing is saved.
        assertEquals(View.GONE, inventory.favoritesLayout.getVisibility());
        InventoryDetailFragment detail = openVehicle(search(inventory, "RAV4").get(), 0);
        // The menu item toggles the saved state of the shown vehicle.
        tapMenu(detail, R.id.inventory_detail_menu_favorites);
        assertTrue(detail.isFavorite);

        // Home only updates its favorites row when it comes back to the front, so its lifecycle is
        // run again here.
        comeBack(home);
        assertEquals(View.VISIBLE, inventory.favoritesLayout.getVisibility());
        click(find(inventory.getView(), getString(R.string.inventory_favorites_row)));
        ActivityController<InventoryListViewActivity> favorites = open(inventory.getActivity(), InventoryListViewActivity.class);
        // The toolbar title carries the number of saved vehicles.
        assertEquals("Favorites (1)", favorites.get().getSupportActionBar().getTitle().toString());
        assertEquals(List.of("2024 Toyota RAV4"), titles(favorites.get()));
        InventoryDetailFragment favorite = openVehicle(favorites.get(), 0);
        assertTrue(favorite.isFavorite);
        tapMenu(favorite, R.id.inventory_detail_menu_favorites);
        // The same menu item removes the vehicle again.
        assertFalse(favorite.isFavorite);

        // With no favorites left the list offers the new vehicles instead.
        comeBack(favorites);
        assertEquals(getString(R.string.no_favorites_selected), favorites.get().getSupportActionBar().getTitle().toString());
        waitFor(() -> favorites.get().vehicles.size() == 5);
        comeBack(home);
        assertEquals(View.GONE, inventory.favoritesLayout.getVisibility());
        // The hidden row's own listener is the only way to the "no favorites" screen.
        inventory.favoritesLayout.performClick();
        InventoryFavoritesActivity none = open(inventory.getActivity(), InventoryFavoritesActivity.class).get();
        // This path opens a different activity, whose title reports zero favorites.
        assertEquals("Favorites (0)", none.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void vehicleDetailShowsTheVehicleAndItsButtons() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        InventoryDetailFragment detail = openVehicle(search(inventory, "Camry").get(), 0);
        List<String> shown = texts(detail.rootView);
        // Title, photo count, both prices, mileage, color, trim and stock number of the first
        // match.
        assertTrue(shown.toString(), shown.containsAll(List.of("2024 Toyota Camry", "3 images available", "$29,900", "$28,500",
                "12 miles", "Celestial Silver", "LE", "N101")));
        // The five detail buttons in the order the app config gives.
        assertEquals(List.of("More Details", "Ask a Question", "Get a Quote", "Test Drive", "Call Us"),
                texts(detail.rootView.findViewById(R.id.inventoryDetailButtonsLayout)));

        tapMenu(detail, R.id.inventory_detail_menu_share);
        // The share item starts a chooser whose wrapped intent, in EXTRA_INTENT, is the actual
        // share.
        Intent share = shadowOf(detail.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the address of the vehicle's first photo on the server.
        assertEquals(DealerServer.running.baseUrl() + "/inventory/photos/N101_1.png", share.getStringExtra(Intent.EXTRA_TEXT));

        // Without a name on file the question goes by the profile screen, then to the message form.
        click(find(detail.rootView, "Ask a Question"));
        // The profile screen gets the message type and the chosen vehicle, so it can continue to
        // the message form later.
        Intent profile = started(detail.getActivity(), ProfileActivity.class);
        assertEquals("vehicle_question", profile.getStringExtra("typeOfMessage"));
        assertEquals("N101", ((Inventory) profile.getParcelableExtra("nChosenVehicle")).stockNumber);
        // Saving a first name in the UserData preferences lets the next tap skip the profile
        // screen.
        detail.getActivity().getSharedPreferences("UserData", 0).edit().putString("firstName", "Dana").commit();
        click(find(detail.rootView, "Ask a Question"));
        assertEquals("vehicle_question", started(detail.getActivity(), MailActivity.class).getStringExtra("typeOfMessage"));

        InventoryFragmentStatePager pager = (InventoryFragmentStatePager) detail.getActivity();
        // Paging to item 1 shows the second match of the search, in list order.
        pager.viewPager.setCurrentItem(1);
        assertTrue(texts(shownDetail(pager).rootView).contains("2021 Toyota Camry"));
    }

    @Test
    public void unreadableButtonOrderGivesTheDealersButtons() throws Exception {
        File config = folder.newFolder();
        // The config copy points the button order at a file that does not exist; everything else
        // in apps.xml is unchanged.
        Files.write(new File(config, "apps.xml").toPath(), new String(Files.readAllBytes(new File("src/main/assets/apps.xml").toPath()),
                StandardCharsets.UTF_8).replace("button_order.plist", "missing.plist").getBytes(StandardCharsets.UTF_8));
        // app.json is copied as is, so the folder has both config files the server is given.
        Files.copy(new File("src/main/assets/app.json").toPath(), new File(config, "app.json").toPath());
        serveConfigFrom(config);
        InventoryDetailFragment detail = openVehicle(search(openInventory(), "Camry").get(), 0);
        // With the order file unreadable the detail shows these three buttons, in this order,
        // instead of the five shown normally.
        assertEquals(List.of("Call Us", "Get a Quote", "Test Drive"), texts(detail.rootView.findViewById(R.id.inventoryDetailButtonsLayout)));
    }

    @Test
    public void photosVideoAndMoreDetails() throws Exception {
        InventoryDetailFragment detail = openVehicle(search(openInventory(), "RAV4").get(), 0);
        Gallery gallery = detail.rootView.findViewById(R.id.inventoryDetailGallery);
        // The gallery has two items: the vehicle's video first, then a photo.
        assertEquals(2, gallery.getAdapter().getCount());
        // Item 0 starts the video, whose data is the video's address on the server.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Intent video = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(DealerServer.running.baseUrl() + "/inventory/videos/N102.mp4", video.getDataString());
        gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
        // Item 1 opens the full-screen viewer at index 1.
        assertShowsPhoto(open(detail.getActivity(), InventoryImageActivity.class).get(), 1);

        detail.rootView.findViewById(R.id.inventoryDetailThumbnailBtn).performClick();
        InventoryThumbGridActivity grid = open(detail.getActivity(), InventoryThumbGridActivity.class).get();
        GridView thumbs = grid.findViewById(R.id.inventoryThumbGridView);
        // The thumbnail grid has the same two entries, and tapping index 1 opens the viewer at
        // that index.
        assertEquals(2, thumbs.getAdapter().getCount());
        thumbs.performItemClick(thumbs.getAdapter().getView(1, null, thumbs), 1, 0);
        assertShowsPhoto(open(grid, InventoryImageActivity.class).get(), 1);

        click(find(detail.rootView, "More Details"));
        InventoryMoreDetailsActivity more = open(detail.getActivity(), InventoryMoreDetailsActivity.class).get();
        assertEquals("More Details", more.getSupportActionBar().getTitle().toString());
        WebView options = more.findViewById(R.id.inventoryMoreDetailsOptionsWebView);
        // The options list is loaded into the web view as HTML data, checked here as the last
        // content given to it.
        assertEquals("<ul><li>All-Wheel Drive</li><li>Moonroof</li><li>Heated Seats</li></ul>", shadowOf(options).getLastLoadDataWithBaseURL().data);

        // A vehicle without photos.
        InventoryDetailFragment none = openVehicle(search(openInventory(), "Malibu").get(), 0);
        // A vehicle without photos still shows the photo count line, with zero.
        assertTrue(texts(none.rootView).contains("0 images available"));
    }

    @Test
    public void dealerLocationsAreListed() {
        // Nothing in the app starts this screen.
        InventoryLocationActivity locations = Robolectric.buildActivity(InventoryLocationActivity.class).setup().get();
        ListView list = locations.findViewById(R.id.inventoryLocationsList);
        // The adapter's items are the location names, in the data's order.
        assertEquals("Sample Motors Downtown", list.getAdapter().getItem(0));
        assertEquals("Sample Motors Northside", list.getAdapter().getItem(1));
    }

    @Test
    public void offersAreRecalculatedAndQuoted() throws Exception {
        InventoryDetailFragment detail = openVehicle(search(openInventory(), "Camry").get(), 0);
        // The quote service's cheapest offer on the $28,500 Camry: the 36-month lease.
        waitFor(() -> detail.offerLogixLayout.getVisibility() == View.VISIBLE);
        // The banner gives the lowest monthly payment of the offers found for the vehicle.
        assertEquals("Payments from $407.66/month. See offers", detail.offerLogixText.getText().toString());
        detail.offerLogixLayout.performClick();
        OfferLogixListActivity deals = open(detail.getActivity(), OfferLogixListActivity.class).get();
        // payments reads group headers and payments in list order: one lease offer, then two
        // finance offers.
        assertEquals(List.of("Lease", "$407.66/month", "Finance", "$523.59/month", "$815.07/month"), payments(deals));

        // Position 3 opens the $523.59 finance offer.
        tapDeal(deals, 3);
        OfferLogixDetailActivity deal = open(deals, OfferLogixDetailActivity.class).get();
        List<String> rows = rows(deal.detailList);
        // Its detail rows give payment, term, rate and the vehicle price.
        assertTrue(rows.toString(), rows.containsAll(List.of("$523.59", "60 months", "3.9%", "$28,500.00")));

        // $5,000 down: every offer is computed again.
        recalculate(deal, "5000");
        OfferLogixListActivity lower = open(deal, OfferLogixListActivity.class).get();
        assertEquals(List.of("Lease", "$262.52/month", "Finance", "$431.73/month", "$672.08/month"), payments(lower));
        // Position 4 is the second finance offer, now $672.08.
        tapDeal(lower, 4);
        OfferLogixDetailActivity quoted = open(lower, OfferLogixDetailActivity.class).get();
        // The detail rows now include the down payment given.
        assertTrue(rows(quoted.detailList).contains("$5,000.00"));
        quoted.requestQuoteButton.performClick();
        Intent quote = started(quoted, ProfileActivity.class);
        assertEquals("quote", quote.getStringExtra("typeOfMessage"));
        // The deal handed on to the quote holds the payment as a plain number without the currency
        // sign or grouping.
        assertEquals("672.08", ((OfferLogixDeal) quote.getParcelableExtra("offerLogixDeal")).getPaymentAmount());
        assertEquals("N101", ((Inventory) quote.getParcelableExtra("nChosenVehicle")).stockNumber);
        quoted.getSharedPreferences("UserData", 0).edit().putString("firstName", "Dana").commit();
        quoted.requestQuoteButton.performClick();
        assertEquals("quote", started(quoted, MailActivity.class).getStringExtra("typeOfMessage"));

        // More down than the price: the service computes nothing.
        recalculate(quoted, "30000");
        // recalculate cleared earlier dialogs, so any dialog seen here is the one raised by this
        // recalculation.
        waitFor(() -> quoted.overlayLayout.getVisibility() == View.GONE && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(getString(R.string.cannot_calculate_payments_with_value),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void vinSearchOpensTheVehicle() throws Exception {
        InventoryFiltersFragment inventory = openInventory();
        VehicleInputVinActivity vinEntry = enterVinFrom(inventory);
        ((EditText) vinEntry.findViewById(R.id.proVehicleVinActivityInput)).setText("1FTFW1E55NF200205");
        vinEntry.findViewById(R.id.proVehicleVinActivityButton).performClick();
        InventoryFragmentStatePager pager = open(vinEntry, InventoryFragmentStatePager.class).get();
        // A VIN in the data opens the detail pager on that vehicle.
        assertTrue(texts(shownDetail(pager).rootView).contains("2022 Ford F-150"));

        // A VIN the dealers don't have.
        ((EditText) vinEntry.findViewById(R.id.proVehicleVinActivityInput)).setText("1FTFW1E55NF999999");
        vinEntry.findViewById(R.id.proVehicleVinActivityButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // An unknown VIN raises an alert whose title says it could not be found.
        assertEquals(vinEntry.getString(R.string.couldn_t_find_vin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void pushMessageViewsItsVehicles() throws Exception {
        // Starts the app before the push message screen is built directly from an intent.
        startApp();
        PushMessage offer = new PushMessage();
        offer.messageId = "77";
        offer.type = "sales";
        offer.subject = "F-150 sale";
        offer.body = "Our F-150s are on sale this week.";
        offer.make = "Ford";
        offer.model = "F-150";
        // The message is passed as the pushMessage extra; make and model decide which vehicles its
        // button looks for.
        PushMessageDetailActivity message = Robolectric.buildActivity(PushMessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushMessageDetailActivity.class).putExtra("pushMessage", offer)).setup().get();
        assertEquals("View Inventory", message.actionButton.getText().toString());
        // With vehicles in stock the button opens the list filtered by the message's make and
        // model.
        message.actionButton.performClick();
        InventoryListViewActivity list = open(message, InventoryListViewActivity.class).get();
        assertEquals(List.of("2023 Ford F-150", "2022 Ford F-150"), titles(list));

        // Sold out: the message says so instead.
        offer.model = "Mustang";
        message = Robolectric.buildActivity(PushMessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushMessageDetailActivity.class).putExtra("pushMessage", offer)).setup().get();
        message.actionButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With nothing in stock the button raises an alert instead of opening a list.
        assertEquals("Not Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // --- steps shared by the tests ---

    /**
     * The inventory's VIN menu item, then "Manually Enter VIN" in its dialog: the VIN entry screen.
     */
    public static VehicleInputVinActivity enterVinFrom(InventoryFiltersFragment inventory) {
        // The VIN menu item opens a dialog of entry choices; item 0 is the manual entry.
        shadowOf(inventory.getActivity()).clickMenuItem(R.id.menu_vin_scanner);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Clearing the dialog record lets a later wait for an alert, such as the unknown-VIN
        // alert, see only a new dialog, not this one.
        ShadowAlertDialog.reset();
        return open(inventory.getActivity(), VehicleInputVinActivity.class).get();
    }

    /**
     * The deals list's rows: group names and monthly payments.
     */
    public static List<String> payments(OfferLogixListActivity deals) {
        // Builds one string per row, in adapter order.
        List<String> rows = new ArrayList<String>();
        // The list's adapter wraps the deals with header and footer views; the wrapped adapter
        // holds only the deal items.
        ListAdapter adapter = ((HeaderViewListAdapter) deals.dealsList.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            OfferLogixDeal deal = (OfferLogixDeal) adapter.getItem(i);
            View row = adapter.getView(i, null, deals.dealsList);
            // A deal with no type is a group header row, so its header text is read; otherwise the
            // row's payment text.
            rows.add(((TextView) row.findViewById(deal.getDealType() == null ? R.id.proOfferLogixListItemHeader : R.id.proOfferLogixListItemPayment)).getText().toString());
        }
        return rows;
    }

    public static void tapDeal(OfferLogixListActivity deals, int position) {
        // Builds the row view from the adapter and reports a click at that position, with the
        // position also used as the row id.
        deals.dealsList.performItemClick(deals.dealsList.getAdapter().getView(position, null, deals.dealsList), position, position);
    }

    /**
     * The values of the deal's rows.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // The adapter's count includes footer views after the rows, so they are subtracted and
        // only value rows are read.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.proOfferLogixDetailListItemValue)).getText().toString());
        }
        return rows;
    }

    /**
     * The user changes the down payment in the dialog and asks for the payments again.
     */
    public static void recalculate(OfferLogixDetailActivity deal, String downPayment) {
        // The refine button opens the down-payment dialog, taken as the latest alert dialog.
        deal.refineButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.proOfferLogixRefineDialogText)).setText(downPayment);
        // The positive button sends the new down payment for recalculation.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cleared so a later wait for a dialog, as in the over-price case, only sees a dialog
        // raised after this one.
        ShadowAlertDialog.reset();
    }

    /**
     * The full-screen viewer shows that photo of the vehicle (the stand-in's photos are 160 x 120).
     */
    public static void assertShowsPhoto(InventoryImageActivity viewer, int index) {
        // The viewer must open on the tapped index before its page is searched.
        assertEquals(index, viewer.imagePager.getCurrentItem());
        // A one-slot array, because the lambda below can only write to an effectively final
        // variable.
        ImageView[] photo = new ImageView[1];
        waitFor(() -> {
            for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
                // The page whose resId matches the index is the one showing the wanted photo.
                if (page instanceof InventoryImageFragment && ((InventoryImageFragment) page).resId == index) {
                    photo[0] = ((InventoryImageFragment) page).imageView;
                }
            }
            // Waits until the page's image view holds a decoded bitmap, since the photo loads
            // after the page exists.
            return photo[0] != null && photo[0].getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo[0].getDrawable()).getBitmap() != null;
        });
        // The server's photos are 160 pixels wide, so this width shows a real photo was decoded.
        assertEquals(160, ((BitmapDrawable) photo[0].getDrawable()).getBitmap().getWidth());
    }

    public static String getString(int id) {
        // Resolves a string resource through the test application's context.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Serves an inventory of that many used Fords (prices 10,000 up in steps of 500, years from
     * 2024 down) instead of the stand-in's own.
     */
    public void serveInventory(int count) throws IOException {
        // A fresh temporary folder per call, so the checked-in server data is left untouched.
        File data = folder.newFolder();
        Path source = new File("stubs/server/data").toPath();
        // Files.walk visits a directory before its contents, so each directory is copied, as an
        // empty directory, before the files inside it.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The walk's first path is the source root itself, which resolves to the target
                // folder that already exists; REPLACE_EXISTING lets that copy pass.
                Files.copy(file, data.toPath().resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // For i = 12 with count 45: stock G112, VIN ending 1012, year 2024 - 2 = 2022, mileage
        // 12,000 and price 10,000 + 500 × (84 % 45 = 39) = 29,500.
        StringBuilder xml = new StringBuilder("<inventory_items>");
        for (int i = 0; i < count; i++) {
            xml.append("<inventory_item><stock_number>G").append(100 + i).append("</stock_number><vin>1FAGEN0000000")
                    .append(1000 + i).append("</vin><location_id>101</location_id><dealer_number>5101</dealer_number>")
                    .append("<condition>used</condition><year>").append(2024 - i % 10).append("</year><make>Ford</make>")
                    .append("<model>Focus</model><trim>SE</trim><body_style>Sedan</body_style><mileage>").append(1000 * i)
                    .append("</mileage><sale_price>").append(10000 + 500 * ((i * 7) % count)).append("</sale_price><retail_price>")
                    .append(30000).append("</retail_price><photos></photos><video_url></video_url><description></description>")
                    .append("<options></options></inventory_item>");
        }
        // Replaces the copied vehicles file with the generated one.
        Files.write(new File(data, "inventory/vehicles.xml").toPath(), xml.append("</inventory_items>").toString().getBytes(StandardCharsets.UTF_8));
        // Passes the copied data and the app's asset folder to DealerServer.start on its default
        // port.
        DealerServer.start(DealerServer.DEFAULT_PORT, data, new File("src/main/assets"));
    }

    /**
     * The user scrolls the list down towards its last row until a next page is asked for; it loads.
     */
    public static void scrollToEnd(InventoryListViewActivity list) {
        // The page number before scrolling, so a change shows that the next page was asked for.
        int page = list.page;
        // Scrolls in steps of 100 pixels until a new page is asked for or the list can scroll no
        // further.
        while (list.page == page && list.inventoryList.canScrollVertically(1)) {
            list.inventoryList.scrollBy(0, 100);
            waitFor(() -> true);
        }
        // Waits until the rows equal the pages asked for, capped at the total: page 2 of 20 gives
        // 40, page 3 gives min(60, 45) = 45; with no new page the condition already holds.
        waitFor(() -> list.vehicles.size() == Math.min(list.page * list.pageSize, list.numOfVehicles)
                && list.progressBar.getVisibility() == View.GONE);
        waitFor(() -> true);
    }

    /**
     * The options the search step shows once they have loaded.
     */
    public static List<String> options(InventorySearchActivity steps) {
        // Holds the step's list view across the lambda below.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // The step on screen is the fragment in the search content frame.
            Fragment step = steps.getSupportFragmentManager().findFragmentById(R.id.inventory_search_content_frame);
            list[0] = step instanceof InventorySearchFragment ? ((InventorySearchFragment) step).listView : null;
            // Ready once the list uses the step's own adapter, the loading layout is gone and rows
            // are laid out.
            return list[0] != null && list[0].getAdapter() == ((InventorySearchFragment) step).adapter
                    && steps.loadingLayout.getVisibility() == View.GONE && list[0].getChildCount() > 0;
        });
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            // The options are the adapter's items, read as strings.
            options.add((String) list[0].getAdapter().getItem(i));
        }
        return options;
    }

    /**
     * The price step once its prices have loaded.
     */
    public static PriceRangeFragment priceStep(InventorySearchActivity steps) {
        // A price step with a maximum above zero has loaded its prices.
        waitFor(() -> steps.getSupportFragmentManager().findFragmentById(R.id.inventory_search_content_frame) instanceof PriceRangeFragment
                && ((PriceRangeFragment) steps.getSupportFragmentManager().findFragmentById(R.id.inventory_search_content_frame)).maxPrice > 0
                && steps.loadingLayout.getVisibility() == View.GONE);
        return (PriceRangeFragment) steps.getSupportFragmentManager().findFragmentById(R.id.inventory_search_content_frame);
    }

    /**
     * The user starts the app and taps the Inventory tile.
     */
    public InventoryFiltersFragment openInventory() throws Exception {
        // Granting storage and location permissions up front keeps permission prompts out of the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The splash screen starts the home screen; that started intent is used to build the home
        // activity, kept in home.
        home = Robolectric.buildActivity(ActionBarTabs.class, nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get())).setup();
        // Taps the Inventory tile on the home fragment.
        click(find(StartTest.homeFragment(home.get()).getView(), "Inventory"));
        // The tap swaps the home content frame to the inventory filters fragment.
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof InventoryFiltersFragment);
        return (InventoryFiltersFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The user comes back to a screen left open under the ones started from it.
     */
    public static <T extends Activity> T comeBack(ActivityController<T> screen) {
        // The calls Android makes when a stopped screen comes back, so the screen's refresh on
        // restart and resume runs.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> true);
        return screen.get();
    }

    /**
     * The screen the activity starts next of that class, opened.
     */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Builds the next started activity of that class from its intent and runs it through
        // setup.
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }

    /**
     * The user taps the row at that position of the list.
     */
    public static void tapRow(RecyclerView list, int position) {
        // The row must be bound to a view holder before it can be found on screen.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap goes to the middle of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap handled by the list's touch
        // handling, not a direct click call.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The detail page the pager shows, once its buttons are in place.
     */
    public static InventoryDetailFragment shownDetail(InventoryFragmentStatePager pager) {
        InventoryDetailFragment[] shown = new InventoryDetailFragment[1];
        waitFor(() -> {
            for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
                // A detail page holds its pager index in its num argument; the one matching the
                // current item is the page shown.
                if (page instanceof InventoryDetailFragment && page.getArguments().getInt("num") == pager.viewPager.getCurrentItem()) {
                    shown[0] = (InventoryDetailFragment) page;
                }
            }
            // Ready once the page has set up its vehicle buttons.
            return shown[0] != null && shown[0].vehicleButtons != null;
        });
        return shown[0];
    }

    /**
     * The search for that text from the inventory home; the list of matches it opens.
     */
    public static ActivityController<InventoryListViewActivity> search(InventoryFiltersFragment inventory, String text) {
        // Fills in the free-text field and presses the search button on the home fragment.
        inventory.textSearch.setText(text);
        inventory.searchButton.performClick();
        ActivityController<InventoryListViewActivity> list = open(inventory.getActivity(), InventoryListViewActivity.class);
        // Called for its wait: the list is returned only after the first page has loaded.
        titles(list.get());
        return list;
    }

    /**
     * The detail of the list's vehicle at that position, opened by a tap on its row.
     */
    public static InventoryDetailFragment openVehicle(InventoryListViewActivity list, int position) {
        // Taps the row so the list starts the detail pager, which is then opened and its shown
        // page returned.
        tapRow(list.inventoryList, position);
        return shownDetail(open(list, InventoryFragmentStatePager.class).get());
    }

    /**
     * A tap on the detail toolbar's menu item.
     */
    public static void tapMenu(InventoryDetailFragment detail, int id) {
        ((Toolbar) detail.rootView.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * The next screen the activity starts of that class (screens it started before are passed).
     */
    public static Intent started(Activity activity, Class<?> type) {
        // Takes started intents one by one, passing over those for other screens.
        while (true) {
            Intent next = nextStarted(activity);
            // An intent with no component, such as an implicit one, is passed over too.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
    }

    /**
     * The titles of the list's rows once its page has loaded.
     */
    public static List<String> titles(InventoryListViewActivity list) {
        // Waits for the page to finish loading before reading the rows.
        waitFor(() -> list.progressBar.getVisibility() == View.GONE);
        List<String> titles = new ArrayList<String>();
        for (Object vehicle : list.vehicles) {
            // Each row's title is its year, make and model, as the assertions above show.
            titles.add(((Inventory) vehicle).getYearModel(""));
        }
        return titles;
    }

    /**
     * The visible view showing exactly that text.
     */
    public static View find(View view, String text) {
        // Hidden views and their children are not searched, so a hidden match is not returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly, not a part of it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in order, so the first match in layout order is
            // returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on the view: the nearest view up the tree that listens for clicks gets it.
     */
    public static void click(View view) {
        // Walks up the parents until a view with a click listener is reached, so tapping a label
        // reaches the row it sits in.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
