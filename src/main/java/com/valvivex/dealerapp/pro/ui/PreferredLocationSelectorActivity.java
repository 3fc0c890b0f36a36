package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;
import shared.app.core.pro.logic.settings.ActivityHelper;
import shared.app.core.pro.widget.analytics.AnalyticsTracker;
import app.dealer.ui.LocationItemClickListener2;

import java.util.ArrayList;

/**
 * Lists the location labels from AppSettings and sends item clicks to LocationItemClickListener2.
 */
public class PreferredLocationSelectorActivity extends AppCompatActivity
{
    public RelativeLayout progressLayout;
    public Context context;
    public ListView listView;
    public ArrayList locations;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list_view);

        context = this;

        AnalyticsTracker.trackScreen(this, "Preferred Location Selector");
        listView = (ListView) findViewById(R.id.genericListView);
        progressLayout = (RelativeLayout) findViewById(R.id.genericListViewProgressBarLayout);

        ActivityHelper.setUp(this, false, null);

        // Entries and labels are read in separate calls. A row position matches an entry in
        // locations only when both calls return items in the same order.
        locations = (ArrayList) AppSettings.getLocations(context);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1,
                AppSettings.getLocationLabels(context));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new LocationItemClickListener2(this));
    }
}
