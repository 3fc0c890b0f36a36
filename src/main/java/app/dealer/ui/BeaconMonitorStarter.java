package app.dealer.ui;

import android.os.Message;
import android.os.RemoteException;

import app.net.MainDataReader;
import app.dealer.net.helpers.ActivityHelper;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.estimote.sdk.Region;

import java.util.UUID;

public class BeaconMonitorStarter implements d.d.a.l {

    public final ActionBarTabs tabs;

    public BeaconMonitorStarter(ActionBarTabs tabs) {

        this.tabs = tabs;
    }

    // Starts monitoring the beacon region once the beacon service is connected
    public void a() {

        d.d.a.n beacons = tabs.beaconManager;
        // Only the configured UUID is set on the region; major and minor stay null.
        // UUID.fromString throws on a malformed value.
        Region region = new Region("test",
                UUID.fromString(MainDataReader.getBeaconUuid(tabs.context)),
                null,
                null);
        // When this check fails, the region is neither recorded nor sent.
        if (!beacons.a()) {

            d.d.a.i0.e.h.b("Not starting monitoring, not connected to service");
            return;
        }

        ActivityHelper.requireNotNull(region, "region cannot be null");

        // A region that is already recorded is only logged; it is still added and the request is
        // still sent.
        if (beacons.d_3.contains(region.a())) {

            d.d.a.i0.e.h.b("Region already monitored but that's OK: " + region);
        }
        beacons.d_3.add(region.a());

        // Message code 4 carries the region as a parcelable, and replyTo gives the service a
        // messenger to answer on.
        Message message = Message.obtain(null, 4);
        message.getData().putParcelable("region", region);
        message.replyTo = beacons.c;
        try {

            beacons.e.send(message);
        } catch (RemoteException e) {

            d.d.a.i0.e.h.a("Error while starting monitoring", e);
        }
    }
}
