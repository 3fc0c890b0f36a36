/*
 * Handles a tap on a row of the location selector list. It logs the tapped location's id and name,
 * stores that location as the selected one, and stores null under lastFragment. It then starts the
 * progress task that refreshes the list and saves the tapped item's address. The tapped position
 * indexes both the list given to the constructor and AppSettings.locations, so the two lists must
 * hold the same locations in the same order.
 */
package app.dealer.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.data.model.AboutUsContent;
import app.data.util.AnalyticsTracker;
import app.net.AppConfig;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import com.valvivex.dealerapp.pro.ui.LocationSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationItemClickListener implements AdapterView.OnItemClickListener {

    public final LocationSelectorActivity activity;
    public final ArrayList list;

    public LocationItemClickListener(LocationSelectorActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        AnalyticsTracker.trackEvent(this.activity.context, "Location Selector", "location_selector", "button_press", "location",
                "id=" + ((AboutUsContent) this.list.get(pos)).id + "/name=" + ((AboutUsContent) this.list.get(pos)).name);
        Context context = this.activity.context;
        List list = AppSettings.locations;
        // Loads the shared locations when they have not been loaded yet or are empty, so that
        // get(pos) below has a list to index.
        if (list == null || list.isEmpty()) {
            AppSettings.locations = AppConfig.loadLocations(context);
        }
        // parseInt throws NumberFormatException if the stored id is not a decimal integer, and in
        // that case nothing after this line runs.
        AppSettings.setSelectedLocation(context, Integer.parseInt(((AboutUsContent) AppSettings.locations.get(pos)).id));
        UserPrefs.saveString(this.activity.context, "lastFragment", null);
        new LocationSelectorProgressTask(this.activity, null).execute(new Void[0]);
        UserPrefs.saveString(this.activity.context, "location_address", ((AboutUsContent) this.list.get(pos)).address);
    }
}
