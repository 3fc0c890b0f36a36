/*
 * Shows the customer's saved vehicles as a list, or an empty-state panel when there are none.
 * Vehicles are loaded from the local database in onCreateView and again in each onResume.
 * onActivityCreated binds the views and the location gate that onResume and the row listeners then
 * use, so it must run before them, which the fragment lifecycle provides. The click, long-click
 * and menu handlers share the public fields directly. Adding a vehicle is allowed only with a
 * valid location or the "default_location" setting.
 */
package app.garage.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.appevents.AppEventsLogger;

import app.accident.data.adapter.VehicleAdapter;
import app.data.util.AnalyticsTracker;
import app.data.util.LocationDialogHelper;
import app.data.util.VinLookupDialog;
import app.net.AppConfig;
import app.storage.VehicleDataSource;
import com.valvivex.dealerapp.R;

import java.util.ArrayList;

public class MyGarageFragment extends androidx.fragment.app.Fragment {
    /**
     * Raw list of Vehicle objects in default-first order; a row's position in the ListView indexes
     * it directly.
     */
    public ArrayList vehicles;
    public Context context;
    /**
     * Created in onActivityCreated; decides whether vehicle actions may go ahead or the location
     * dialog is shown instead.
     */
    public LocationDialogHelper accessGate;
    public ListView listView;
    public RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach the layout to, so no view is created and
        // vehicles is not loaded.
        if (container == null) {
            return null;
        }

        // Vehicles are loaded here because onActivityCreated later reads vehicles.size() to choose between
        // the empty layout and the list.
        VehicleDataSource dataSource = new VehicleDataSource(getActivity());
        dataSource.openDatabase();
        this.vehicles = (ArrayList) dataSource.getVehiclesDefaultFirst();

        return inflater.inflate(R.layout.pro_my_garage_tab, container, false);
    }

    @Override
    public void onResume() {
        // Reloads from the database each time this runs, so added or edited vehicles appear. The
        // list or the empty layout is shown to match the current vehicle count.
        VehicleDataSource dataSource = new VehicleDataSource(getActivity());
        dataSource.openDatabase();
        this.vehicles = (ArrayList) dataSource.getVehiclesDefaultFirst();

        if (this.vehicles != null) {
            // A new adapter is set on each resume instead of updating the old one, so the rows
            // always match the reloaded vehicles.
            this.listView.setAdapter(new VehicleAdapter(getActivity(), R.layout.pro_my_garage_list_item, this.vehicles));
            this.listView.invalidate();
            boolean hasVehicles = this.vehicles.size() > 0;
            this.listView.setVisibility(hasVehicles ? View.VISIBLE : View.GONE);
            this.emptyLayout.setVisibility(hasVehicles ? View.GONE : View.VISIBLE);
            getView().findViewById(R.id.proMyGarageEmptyNoVehiclesTextView).setVisibility(hasVehicles ? View.GONE : View.VISIBLE);
            getView().findViewById(R.id.proMyGarageEmptyFluffTextView).setVisibility(hasVehicles ? View.GONE : View.VISIBLE);
            // When the garage is empty, the panel gets an EmptyGarageClickListener; otherwise its
            // listener is cleared. The row listeners are attached only in the non-empty case.
            this.emptyLayout.setOnClickListener(hasVehicles ? null : new EmptyGarageClickListener(this));
            if (hasVehicles) {
                this.listView.setClickable(true);
                this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                this.listView.setOnItemClickListener(new GarageItemClickListener(this));
                this.listView.setOnItemLongClickListener(new GarageItemLongClickListener(this));
            }
        }
        // Screen analytics go to both the app tracker and the Facebook logger on every resume.
        AnalyticsTracker.trackScreen(context, "My Garage");
        AppEventsLogger.newLogger(this.context).logEvent("My Garage", null);
        super.onResume();
    }

    /**
     * Static helper used by the long-click listener's add path; it builds a VinLookupDialog for
     * the fragment's activity under the "myGarage" source, as the menu's add item does.
     */
    public static void openMyGarage(MyGarageFragment myGarageFragment) {
        FragmentActivity activity = myGarageFragment.getActivity();
        new VinLookupDialog(activity, "myGarage");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_garage_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_vehicle) {
            // Same location gate as the long-click listener; the analytics event records that the
            // add came from the title bar.
            if (accessGate.isLocationValid() || AppConfig.getLocationSetting(context).equals("default_location")) {
                AnalyticsTracker.trackEvent(context, "My Garage", "my_garage_list", "button_press", "add_customer_vehicle", "button_location=title_bar");
                FragmentActivity activity = getActivity();
                new VinLookupDialog(activity, "myGarage");
            } else {
                accessGate.showLocationDialog(false);
            }
        }
        // Returns true for every menu item, including ids other than menu_add_vehicle.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is first set here; the listeners and onResume read it, so they depend on this
        // having run.
        this.context = getActivity();
        setHasOptionsMenu(true);
        ((ImageView) getView().findViewById(R.id.proMyGarageBg)).setImageBitmap(AppConfig.getBackgroundBitmap(getActivity()));
        this.listView = (ListView) getView().findViewById(R.id.myGarageListView);
        this.emptyLayout = (RelativeLayout) getView().findViewById(R.id.proMyGarageTabEmptyAddVehicle);
        this.accessGate = new LocationDialogHelper(this.context);

        // Depends on vehicles having been loaded in onCreateView. In the empty case the list is
        // hidden and the panel, left visible, gets the add listener.
        if (this.vehicles.size() == 0) {
            this.listView.setVisibility(View.GONE);
            this.emptyLayout.setOnClickListener(new EmptyGarageClickListener(this));
        } else {
            TextView emptyTextView = (TextView) getView().findViewById(R.id.proMyGarageEmptyNoVehiclesTextView);
            TextView fluffTextView = (TextView) getView().findViewById(R.id.proMyGarageEmptyFluffTextView);
            emptyTextView.setVisibility(View.GONE);
            fluffTextView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.GONE);

            this.listView.setAdapter(new VehicleAdapter(getActivity(), R.layout.pro_my_garage_list_item, this.vehicles));
            this.listView.invalidate();
            this.listView.setClickable(true);
            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.listView.setOnItemClickListener(new GarageItemClickListener(this));
            this.listView.setOnItemLongClickListener(new GarageItemLongClickListener(this));
        }
    }
}
