package app.beacon;

import com.estimote.sdk.eddystone.Eddystone;

import app.beacon.service.ScanServiceRef;

/** An Eddystone-EID sighting waiting for its cloud look-up: the service and the scan time. */
public class EddystoneRequest {

    public final ScanServiceRef holder;
    public final long timestamp;

    public EddystoneRequest(ScanServiceRef holder, long timestamp) {
        this.holder = holder;
        this.timestamp = timestamp;
    }

    /** The resolved beacon goes into the service's cache under the sighting's time. */
    public void onResolved(Eddystone eddystone) {
        holder.service.beaconCache.put(eddystone, timestamp);
    }
}
