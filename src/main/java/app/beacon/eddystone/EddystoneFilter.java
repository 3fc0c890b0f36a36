package app.beacon.eddystone;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

/**
 * Hardware scan filter for Eddystone frames: service data of the Eddystone service UUID 0xFEAA.
 */
@TargetApi(21)
public class EddystoneFilter {

    public static final ParcelUuid EDDYSTONE_SERVICE_UUID = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");

    public static ScanFilter create() {
        return new ScanFilter.Builder().setServiceUuid(EDDYSTONE_SERVICE_UUID).build();
    }
}
