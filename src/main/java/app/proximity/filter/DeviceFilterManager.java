/*
 * Smooths each Bluetooth device's RSSI with its own KalmanFilter, created on first sight with a
 * reset gap of 10 s for nearables and 5 s for other types. filter stores the device's last-seen
 * time, at most once per 30 s drops devices unseen for over 30 s, then returns the filter's
 * output. A feature flag bypasses all of this and returns the raw reading. All timestamps must
 * share one clock, since lastSeen and lastPurgeTime are compared against them.
 */
package app.proximity.filter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.beacon.model.BeaconType;
import app.beacon.sdk.settings.FeatureFlag;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceFilterManager {

    public Map devices = new ConcurrentHashMap<BluetoothDevice, FilteredDevice>();
    public Context context;
    public Long lastPurgeTime;

    public DeviceFilterManager(Context context) {
        this.context = context;
    }

    public int filter(BluetoothDevice device, int rssi, long timestamp, BeaconType beaconType) {

        if (FeatureFlag.DISABLE_SIGNAL_FILTERING.isEnabled(this.context)) {
            return rssi;
        }

        KalmanFilter filter;
        FilteredDevice filteredDevice = (FilteredDevice) this.devices.get(device);
        if (filteredDevice == null) {

            long resetThreshold = beaconType == BeaconType.NEARABLE
                ? 10000L
                : 5000L;

            filter = new KalmanFilter(resetThreshold);
            filteredDevice = new FilteredDevice();
            filteredDevice.filter = filter;
            this.devices.put(device, filteredDevice);
        } else {
            filter = filteredDevice.filter;
        }

        filteredDevice.lastSeen = timestamp;

        // The first call always purges; after that a purge needs more than 30000 ms since the last
        // one, e.g. last 0 and now 30001.
        if (lastPurgeTime == null || (timestamp - lastPurgeTime) > 30000L) {
            Set<BluetoothDevice> cleanupList = new HashSet<>();

            for(Map.Entry<BluetoothDevice, FilteredDevice> entry : ((Map<BluetoothDevice, FilteredDevice>) this.devices).entrySet()) {
                if (timestamp - entry.getValue().lastSeen > 30000L) {
                    cleanupList.add(entry.getKey());
                }
            }

            for(BluetoothDevice _device : cleanupList) {
                this.devices.remove(_device);
            }

            lastPurgeTime = timestamp;
        }

        return filter.filter(rssi, timestamp);
    }
}
