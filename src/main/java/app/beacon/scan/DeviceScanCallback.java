/*
 * Receives scan output: each found device with ri, its parsed advertisement record and a timestamp
 * in nanoseconds, plus error codes and completion.
 */
package app.beacon.scan;

import android.bluetooth.BluetoothDevice;

import app.beacon.ble.AdvertisementRecord;

public interface DeviceScanCallback {
	
	public void onDeviceFound(BluetoothDevice device, int ri, AdvertisementRecord scanRecord, long timestampNanos);
	
	public void onScanError(int errorCode);
	
	public void onScanComplete();

}
