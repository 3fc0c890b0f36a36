/*
 * Loads all vehicles from the database off the UI thread, then on the UI thread picks the vehicle
 * to show and fills the detail fragment. The data source it creates stays on the fragment, where
 * VehicleDetailFetchTask later reopens it. A drop-off fetch starts only when some department has
 * type service; otherwise the schedule button and row are hidden.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;

import java.util.ArrayList;
import java.util.List;

import app.data.model.Department;
import app.storage.VehicleDataSource;
import app.net.helper.ContactList;

/**
 * Creates a background task that loads the vehicles from the database and sets up the detail view for
 * the current vehicle that the user is viewing on the screen.
 */
public class VehicleLoadTask extends AsyncTask<Void, Void, Void> {

    public final MyGarageDetailFragment detailView;

    public VehicleLoadTask(MyGarageDetailFragment detailView, VehicleDataStore newVehicle) {
        super();
        this.detailView = detailView;
    }

    @Override
    public Void doInBackground(Void... params) {
        Thread.currentThread().setName("MyGarageDetailView - loadVehicleFromDb (AsyncTask)");
        // The database is opened and released around the single read, so it is not held open while
        // the fragment is on screen.
        detailView.vehicleDataSource = new VehicleDataSource(detailView.context);
        detailView.vehicleDataSource.openDatabase();
        detailView.vehicles = (ArrayList) detailView.vehicleDataSource.getAllVehicles();
        detailView.vehicleDataSource.release();

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {

        Log.d("TEST", "There are " + detailView.vehicles.size() + " vehicles in the db");
        // The chosen name is kept on the fragment, and VehicleDetailFetchTask uses it to reload
        // this vehicle.
        detailView.chosenVehicleName = detailView.resolveVehicleName(detailView.vehicles);
        detailView.vehicle = detailView.findVehicle(detailView.vehicles);

        detailView.buildTrackingLabel();
        detailView.populateDetails();
        detailView.loadPhoto();

        detailView.servicePackagesButton.setOnClickListener(new ServicePackagesClickListener(VehicleLoadTask.this));

        detailView.bindServicePackages();

        List<Department> serviceItems = ContactList.getContacts(detailView.context);
        boolean isSchedule = false;
        for (int i = 0; i < serviceItems.size(); i++) {
            if (serviceItems.get(i).type.equalsIgnoreCase("service")) {
                isSchedule = true;
                break;
            }
        }

        if (isSchedule) {
            // The fetch task redraws the screen itself when it finishes.
            new VehicleDetailFetchTask(detailView, null).execute();
        } else {
            detailView.scheduleServiceButton.setVisibility(View.GONE);
            detailView.scheduleServiceLayout.setVisibility(View.GONE);
        }

        detailView.bindDropOff();

        String vehicleRegionalId = detailView.vehicle.getName();

        ((MyGaragePager) detailView.getActivity()).updateTitle(vehicleRegionalId);
        Intent deviceIntent = detailView.getActivity().getIntent();
        // The drop-off screen opens straight away only when the launching intent asks for it, and
        // a missing extra counts as false.
        boolean loadDropOff = deviceIntent.getBooleanExtra("loadDropOff", false);
        if (loadDropOff) {
            MyGarageDetailFragment.handleDropOff(detailView);
        }

        super.onPostExecute(aVoid);
    }
}
