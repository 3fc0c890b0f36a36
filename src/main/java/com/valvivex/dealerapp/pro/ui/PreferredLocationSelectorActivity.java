/*
 * Shows a list screen of saved locations. onCreate sets the list layout, sets up the action bar
 * through ActivityHelper, keeps the result of AppSettings.getLocations in the public locations
 * field, and fills the list with the labels from AppSettings.getLocationLabels. Item clicks go to
 * a listener that is given the activity itself, so the listener can reach these public fields.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.PreferredLocationClickListener;

import java.util.ArrayList;

/**
 * Lists the location labels from AppSettings and sends item clicks to PreferredLocationClickListener.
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

        ActivityHelper.setupActionBar(this, false, null);

        // The raw ArrayList cast means the element type is not checked at this point.
        locations = (ArrayList) AppSettings.getLocations(context);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1,
                AppSettings.getLocationLabels(context));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PreferredLocationClickListener(this));
    }
}
