package app.beacon.scan;

import android.bluetooth.BluetoothDevice;

import app.beacon.ble.ScanRecord2;

/**
 * Receives found devices, scan errors and scan completion from a scan.
 */
public interface ScanCallback2 {
	
	public void onDeviceFound(BluetoothDevice device, int ri, ScanRecord2 scanRecord, long timestampNanos);
	
	public void onScanError(int errorCode);
	
	public void onScanComplete();

}
