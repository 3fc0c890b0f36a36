package app.cloud;

import app.ble.device.fetch.EddystoneKeyCallback;
import app.ble.device.fetch.FetchError;
import app.eddystone.eid.EddystoneKey;

/**
 * The beacon vendor's cloud registry of Eddystone-EID beacons. The cloud is not rebuilt: a
 * look-up fails.
 */
public class EddystoneRegistry {

    public static final EddystoneRegistry instance = new EddystoneRegistry();

    public static EddystoneRegistry getInstance() {
        return instance;
    }

    public void resolve(EddystoneKey key, EddystoneKeyCallback callback) {
        callback.onFailure(new FetchError("No Eddystone-EID registry in this build"));
    }
}
