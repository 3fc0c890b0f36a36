/*
 * Screen that walks the user through vehicle lists fetched from the server as XML. ymmLevel
 * chooses the request that buildRequestUrl builds. Level 0 sends no filter, 1 adds the year, 2
 * adds the make, and 3 adds the model and type=chrome. parseYmmXml downloads and parses that URL
 * into items and styleIds. onCreate sets the starting level and, for three confirm origins, the
 * values already known. It then creates items and the displayedItems list behind the adapter,
 * starts YmmLoadTask and installs YmmItemClickListener.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;

import com.valvivex.dealerapp.R;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.garage.vehicle.YmmItemClickListener;
import app.garage.vehicle.YmmLoadTask;
import com.facebook.appevents.AppEventsLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lets the user pick a vehicle's year, make and model from lists
 * loaded from the server.
 */
public class VehicleYMMActivity extends AppCompatActivity {

    public Context context = this;
    public RelativeLayout progressBarLayout;
    /**
     * Read by buildRequestUrl; only 0 to 3 build a request.
     */
    public int ymmLevel;
    public ListView listView;
    public String requestUrl;
    public ArrayList items;
    /**
     * Recreated on every parse, so it holds only the latest response's style ids.
     */
    public ArrayList styleIds;
    /**
     * The adapter's backing list, kept separate from the raw parsed items.
     */
    public ArrayList displayedItems;
    public ArrayAdapter adapter;
    /**
     * True only for the three confirm origins handled in onCreate.
     */
    public boolean showsYearPrompt;
    public String year;
    public String make;
    public String model;
    public String yearTitle;
    public String makeTitle;
    /**
     * The action bar returned by setupActionBar, used to set the confirm title.
     */
    public ActionBar dialog;
    public String fromWhatActivity;

    /**
     * Any level outside 0 to 3 leaves requestUrl as it was, which is null before the first call.
     * Example at level 2: year 2015 and make "Land Rover" give
     * "...ymm_items.xml?year=2015&make=Land+Rover".
     */
    public static String buildRequestUrl(VehicleYMMActivity vehicleYmmActivity) {
        if (vehicleYmmActivity.ymmLevel == 0) {
            vehicleYmmActivity.requestUrl = vehicleYmmActivity.getString(R.string.appcenter) + "/api/ymm_items.xml?";
        }
        if (vehicleYmmActivity.ymmLevel == 1) {
            vehicleYmmActivity.requestUrl = vehicleYmmActivity.getString(R.string.appcenter) + "/api/ymm_items.xml?" + "year=" + vehicleYmmActivity.year;
        }
        if (vehicleYmmActivity.ymmLevel == 2) {
            vehicleYmmActivity.requestUrl = vehicleYmmActivity.getString(R.string.appcenter) + "/api/ymm_items.xml?year=" + vehicleYmmActivity.year + "&make=" + vehicleYmmActivity.encodeQueryValue(vehicleYmmActivity.make);
        }
        if (vehicleYmmActivity.ymmLevel == 3) {
            vehicleYmmActivity.requestUrl = vehicleYmmActivity.getString(R.string.appcenter) + "/api/ymm_items.xml?year=" + vehicleYmmActivity.year + "&make=" + vehicleYmmActivity.encodeQueryValue(vehicleYmmActivity.make) + "&model=" + vehicleYmmActivity.encodeQueryValue(vehicleYmmActivity.model) + "&type=chrome";
        }
        Log.d("TEST", vehicleYmmActivity.requestUrl);
        return vehicleYmmActivity.requestUrl;
    }

    /**
     * It reads the network with a blocking call, so it must run off the main thread, where Android
     * rejects network access.
     */
    public final void parseYmmXml(String str) throws IOException, XmlPullParserException {
        Log.d("TEST", "YMM url: " + str);
        this.items.clear();
        this.styleIds = new ArrayList();
        XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
        newInstance.setNamespaceAware(true);
        XmlPullParser newPullParser = newInstance.newPullParser();
        // getContent for an http URL is expected to return an InputStream; this cast throws
        // otherwise.
        InputStream inputStream = (InputStream) new URL(str).getContent();
        try {
            newPullParser.setInput(new InputStreamReader(inputStream));
            // The loop runs until the parser's END_DOCUMENT (1), and it reads a tag's text only at
            // START_TAG (2).
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                if (eventType != 0 && eventType == 2) {
                    String name = newPullParser.getName();
                    if (name.equals("value")) {
                        // next() moves to the text inside the tag. An empty element yields END_TAG
                        // instead, whose getText is null, so it is skipped.
                        newPullParser.next();
                        if (newPullParser.getText() != null) {
                            this.items.add(newPullParser.getText());
                        }
                    } else if (name.equals("style_id")) {
                        newPullParser.next();
                        if (newPullParser.getText() != null) {
                            this.styleIds.add(newPullParser.getText());
                        }
                    }
                }
            }
        } finally {
            // The stream is closed even when parsing throws.
            inputStream.close();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pro_ymm_listview);
        AnalyticsTracker.trackScreen(this, "YMM Vehicle Entry");
        AppEventsLogger.newLogger(this.context).logEvent("YMM Vehicle Entry", null);
        this.dialog = ActivityHelper.setupActionBar(this, false, null);
        this.fromWhatActivity = getIntent().getStringExtra("fromWhatActivity");
        // These origins start at the level given by "ymmNeeded" (default 0), with the already
        // known year, make and model. fromWhatActivity must be non-null here.
        if (this.fromWhatActivity.equalsIgnoreCase("service_guide") || this.fromWhatActivity.equalsIgnoreCase("VehicleAddEditView") || this.fromWhatActivity.equalsIgnoreCase("VehicleDropOff")) {
            this.dialog.setTitle(R.string.please_confirm_your_year);
            this.showsYearPrompt = true;
            this.ymmLevel = getIntent().getIntExtra("ymmNeeded", 0);
            this.year = getIntent().getStringExtra("year");
            this.make = getIntent().getStringExtra("make");
            this.model = getIntent().getStringExtra("model");
        } else {
            // Other origins start from the unfiltered list with year, make and model still null.
            this.ymmLevel = 0;
        }
        this.progressBarLayout = (RelativeLayout) findViewById(R.id.ymmProgressBarLayout);
        // The progress view starts hidden.
        this.progressBarLayout.setVisibility(View.GONE);
        this.items = new ArrayList();
        this.displayedItems = new ArrayList();
        this.listView = (ListView) findViewById(R.id.ymmListView);
        this.adapter = new ArrayAdapter<>(this, R.layout.basic_list_item, this.displayedItems);
        this.listView.setAdapter(this.adapter);
        // Started after the adapter and lists exist, since the load works on them.
        new YmmLoadTask(this, null).execute();
        this.listView.setOnItemClickListener(new YmmItemClickListener(this));
    }

    /**
     * Uses form encoding, so spaces become "+". UTF-8 is always supported, so the catch that
     * returns the raw input should not run in practice.
     */
    public final String encodeQueryValue(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }
}
