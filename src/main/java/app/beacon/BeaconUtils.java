package app.beacon;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;

/**
 * Region matching and distance of iBeacons.
 */
public class BeaconUtils {

    /**
     * Distance in metres from the signal loss between the calibrated power at 1 m and the received
     * RSSI, with the free-space path-loss exponent 2: 20 dB weaker than calibrated gives 10 m.
     */
    public static double distance(Beacon beacon) {
        return Math.pow(10.0, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
    }

    /** Each of the region's UUID, major and minor must equal the beacon's unless it is null. */
    public static boolean isInRegion(Beacon beacon, Region region) {
        return (region.getProximityUUID() == null || region.getProximityUUID().equals(beacon.getProximityUUID()))
                && (region.getMajor() == null || region.getMajor() == beacon.getMajor())
                && (region.getMinor() == null || region.getMinor() == beacon.getMinor());
    }
}
