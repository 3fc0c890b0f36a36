/*
 * Starts monitoring a beacon region once the beacon service is ready. It builds the region from
 * the beacon UUID stored for the app and uses the beacon manager shared by the tabs screen. It
 * leaves early if that manager is not connected. Otherwise it records the region identifier as
 * monitored and sends the service a message carrying the region.
 */
package app.dealer.ui;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import app.net.MainDataReader;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.Objects;
import java.util.UUID;

public class BeaconMonitorStarter implements BeaconManager.ServiceReadyCallback {

    public final ActionBarTabs tabs;

    public BeaconMonitorStarter(ActionBarTabs tabs) {

        this.tabs = tabs;
    }

    // Starts monitoring the beacon region once the beacon service is connected
    public void onServiceReady() {

        BeaconManager beacons = tabs.beaconManager;
        // Major and minor are null, so only the UUID narrows which beacons fall in this region.
        Region region = new Region("test",
                UUID.fromString(MainDataReader.getBeaconUuid(tabs.context)),
                null,
                null);
        if (!beacons.isConnected()) {

            Log.d(BeaconManager.TAG, "Not starting monitoring, not connected to service");
            return;
        }

        Objects.requireNonNull(region, "region cannot be null");

        // A region that is already listed is only logged, not rejected: the add and the send below
        // still run.
        if (beacons.monitoredRegionIds.contains(region.getIdentifier())) {

            Log.d(BeaconManager.TAG, "Region already monitored but that's OK: " + region);
        }
        beacons.monitoredRegionIds.add(region.getIdentifier());

        Message message = Message.obtain(null, 4);
        message.getData().putParcelable("region", region);
        // Setting replyTo points the service's answers back at the manager's incoming messenger.
        message.replyTo = beacons.incomingMessenger;
        try {

            // A RemoteException is only logged. The identifier stays recorded as monitored even
            // though the service never got the message.
            beacons.serviceMessenger.send(message);
        } catch (RemoteException e) {

            Log.e(BeaconManager.TAG, "Error while starting monitoring", e);
        }
    }
}
