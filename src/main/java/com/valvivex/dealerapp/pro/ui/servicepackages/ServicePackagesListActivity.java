/*
 * Reads the vehicle from its Intent, wires the row click listener, then starts
 * ServicePackagesListLoadTask with this activity. downloadJson and updateList are public helpers
 * reachable from outside the class, and servicePackages is the list the rows are built from.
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
import java.util.List;

import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import app.net.helper.ActivityHelper;
import servicepackages.ServicePackageItemClickListener;
import servicepackages.ServicePackagesListLoadTask;

/**
 * The service packages of the account that apply to the vehicle passed in the "vehicle" extra
 * (ServicePackagesListLoadTask); a tap opens the package's details.
 */
public class ServicePackagesListActivity extends AppCompatActivity {

    public Context context;
    public Vehicle vehicle;
    /**
     * Starts empty, so updateList shows an empty list rather than failing if it is called before
     * any packages are added.
     */
    public List servicePackages = new ArrayList();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_packages_list);
        context = this;
        vehicle = getIntent().getParcelableExtra("vehicle");
        ActivityHelper.setupActionBar(this, false, "Service Packages");
        AnalyticsTracker.trackScreen(this, "Service Packages List");
        listView = findViewById(R.id.ServicePackagesListView);
        listView.setOnItemClickListener(new ServicePackageItemClickListener(this));
        new ServicePackagesListLoadTask(this, null).execute();
    }

    public String downloadJson(String url) {
        // Only spaces are escaped: "make=Land Rover" becomes "make=Land%20Rover", while other
        // characters are passed unchanged.
        return DealerApiClient.downloadString(url.replace(" ", "%20"));
    }

    /** Lists the packages by title. */
    public void updateList() {
        // A new adapter is built over servicePackages on each call, so call this again after the
        // list changes.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, servicePackages));
    }
}
