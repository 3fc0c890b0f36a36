package app.dealer.ui;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;

import java.util.List;

public class BeaconRangingListener implements d.d.a.h {

    public final ActionBarTabs tabs;

    public BeaconRangingListener(ActionBarTabs tabs) {

        this.tabs = tabs;
    }

    public void a(Region region, List beacons) {

        // Each ranged beacon starts its own request task with two integer values read from it; an
        // empty list starts none.
        for (Beacon singleBeacon : (List<Beacon>) beacons) {

            new TabsRequestTask(tabs, null).execute(new Integer[]{Integer.valueOf(singleBeacon.b()), Integer.valueOf(singleBeacon.d())});
        }
    }

    public void a(Region region) {
    }


}
