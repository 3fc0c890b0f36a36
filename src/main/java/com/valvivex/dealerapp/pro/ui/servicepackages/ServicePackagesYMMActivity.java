package com.valvivex.dealerapp.pro.ui.servicepackages;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import app.net.helper.ActivityHelper;
import servicepackages.YmmFiltersLoadTask;
import servicepackages.YmmSelectionClickListener;

/**
 * Service packages for a vehicle that is not in the garage: the year, then the make, then the
 * model are picked from the account's package filters (YmmFiltersLoadTask), and the model opens
 * the package list for that vehicle. The filters JSON maps each year to its makes and each make to
 * its models, e.g. {"2020": {"Honda": ["Accord", "Civic"]}}.
 */
public class ServicePackagesYMMActivity extends AppCompatActivity {

    public Context context;
    public ListView listView;
    /** 0 year, 1 make, 2 model. */
    public int step = 0;
    public Vehicle vehicle = new Vehicle();
    public String filtersJson;
    public JSONObject filters = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_packages_ymm);
        context = this;
        ActivityHelper.setupActionBar(this, false, "Service Packages");
        AnalyticsTracker.trackScreen(this, "Service Packages Custom Search");
        listView = findViewById(R.id.ServicePackagesYmmListView);
        new YmmFiltersLoadTask(this, null).execute();
    }

    /** Reads filtersJson (an unreadable or missing one gives no choices) and shows the list. */
    public static void showFilters(ServicePackagesYMMActivity activity) {
        try {
            activity.filters = new JSONObject(activity.filtersJson);
        } catch (JSONException | NullPointerException e) {
            activity.filters = new JSONObject();
        }
        activity.updateList();
    }

    /** Shows the choices of the current step: years newest first, makes and models by name. */
    public void updateList() {
        ArrayList items = new ArrayList();
        try {
            if (step == 0) {
                items = keys(filters);
                Collections.reverse(items);
            } else if (step == 1) {
                items = keys(filters.getJSONObject(vehicle.getYear()));
            } else {
                JSONArray models = filters.getJSONObject(vehicle.getYear()).getJSONArray(vehicle.getMake());
                for (int i = 0; i < models.length(); i++) {
                    items.add(models.getString(i));
                }
                Collections.sort(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setTitle(step == 0 ? "Select Year" : (step == 1 ? "Select Make" : "Select Model"));
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new YmmSelectionClickListener(this, items));
    }

    public static ArrayList keys(JSONObject object) {
        ArrayList keys = new ArrayList();
        for (Iterator it = object.keys(); it.hasNext();) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        return keys;
    }

    public String downloadJson(String url) {
        return DealerApiClient.downloadString(url.replace(" ", "%20"));
    }

    /** Back goes to the previous field first; from the year it leaves the screen. */
    @Override
    public void onBackPressed() {
        if (step > 0) {
            step--;
            updateList();
        } else {
            super.onBackPressed();
        }
    }
}
