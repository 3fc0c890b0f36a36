/*
 * Forwards each legacy LE scan callback to the owning scanner's DeviceScanCallback with the raw
 * record parsed.
 */
package app.beacon.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import app.beacon.ble.AdvertisementRecord;

public class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {
  public final LegacyLeScanner owner;

  public LeScanCallbackAdapter(LegacyLeScanner legacyLeScanner, AccessMarker accessMarker) {
    this.owner = legacyLeScanner;
  }

  @Override public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    // The legacy callback carries no timestamp, so the time taken at delivery stands in for it, in
    // the elapsedRealtime base.
    owner.callback.onDeviceFound(device, rssi, AdvertisementRecord.parse(scanRecord),
        SystemClock.elapsedRealtime());
  }
}
