package app.ble.device.fetch;

import app.ble.device.fetch.task.FetchHandle;

/** Result of an Eddystone-EID look-up. */
public interface EddystoneKeyCallback {

    void onSuccess(Object response, FetchHandle handle);

    void onFailure(FetchError error);
}
