/*
 * Reads the garage vehicles once in onCreate, shows their names in a plain list, and hands the
 * same vehicle list to VehicleItemClickListener; the search button gets OpenVehicleSearchListener.
 * The names are added in the vehicles' order, so row i of the list is vehicles.get(i).
 */
package com.valvivex.dealerapp.pro.ui.servicepackages;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import java.util.ArrayList;

import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;
import app.storage.VehicleDataSource;
import servicepackages.OpenVehicleSearchListener;
import servicepackages.VehicleItemClickListener;

/**
 * Service packages, first screen: pick one of the garage vehicles, or search by year, make and
 * model (ServicePackagesYMMActivity). Both lead to the package list.
 */
public class ServicePackagesActivity extends AppCompatActivity {

    public Context context;
    public ArrayList vehicles;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_packages);
        context = this;
        ActivityHelper.setupActionBar(this, false, "Service Packages");
        AnalyticsTracker.trackScreen(this, "Service Packages Vehicle Selection");

        VehicleDataSource vehicleRepository = new VehicleDataSource(this);
        // The database is opened just before the query and released right after it, so nothing
        // stays open while the screen is shown.
        vehicleRepository.openDatabase();
        // The returned list must be an ArrayList at runtime; any other List type would throw
        // ClassCastException here.
        vehicles = (ArrayList) vehicleRepository.getVehiclesDefaultFirst();
        vehicleRepository.release();

        ArrayList names = new ArrayList();
        for (Object vehicle : vehicles) {
            names.add(((Vehicle) vehicle).getName());
        }
        listView = findViewById(R.id.ServicePackagesVehicleListView);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new VehicleItemClickListener(this, vehicles));
        findViewById(R.id.ServicePackagesCustomSearchBtn).setOnClickListener(new OpenVehicleSearchListener(this));
    }
}
