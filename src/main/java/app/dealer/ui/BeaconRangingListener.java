/*
 * Reacts to entering a beacon region by starting one tabs request task per beacon seen. Each task
 * gets that beacon's major and minor as its two integer arguments. Leaving a region does nothing.
 */
package app.dealer.ui;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.List;

public class BeaconRangingListener implements BeaconManager.MonitoringListener {

    public final ActionBarTabs tabs;

    public BeaconRangingListener(ActionBarTabs tabs) {

        this.tabs = tabs;
    }

    public void onEnteredRegion(Region region, List beacons) {

        for (Beacon singleBeacon : (List<Beacon>) beacons) {

            new TabsRequestTask(tabs, null).execute(new Integer[]{Integer.valueOf(singleBeacon.getMajor()), Integer.valueOf(singleBeacon.getMinor())});
        }
    }

    public void onExitedRegion(Region region) {
    }


}
