/*
 * A ScanBackend over the BluetoothAdapter.startLeScan API. The adapter and callback are resolved
 * once in the constructor. configure() and applyEntry() do nothing, so scan periods and filters
 * don't affect this backend, and flush() is just stop(). The scanning flag stops a second
 * startLeScan while one is running.
 */
package app.beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.estimote.sdk.service.internal.ScanPeriodData;

import app.proximity.filter.ProximityState;
import app.beacon.util.ErrorLog;
import java.util.Objects;

@TargetApi(18)
public class LegacyLeScanner implements ScanBackend {
  public final BluetoothAdapter adapter;
  public final BluetoothAdapter.LeScanCallback scanCallback;
  public boolean scanning;
  public final DeviceScanCallback callback;

  public LegacyLeScanner(Context context, DeviceScanCallback callback) {
    Objects.requireNonNull(context, "context == null");
    this.callback = Objects.requireNonNull(callback, "callback == null");
    // Both final fields end up null when the device lacks the LE feature or has no
    // BluetoothManager, and after that start() always returns false.
    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      if (btManager != null) {
        adapter = btManager.getAdapter();
        scanCallback = new LeScanCallbackAdapter(this, null);
      } else {
        adapter = null;
        scanCallback = null;
      }
    } else {
      adapter = null;
      scanCallback = null;
    }
  }

  @Override public void configure(ScanPeriodData scanPeriod, boolean balancedMode,
      boolean skipBatch) {
    // No-op.
  }

  @Override
  public boolean start() {
    // Each early check returns false with no side effect. Only a refusal from startLeScan itself
    // logs and reports onScanError(-1).
    if (scanning) {
      return false;
    }
    if (adapter == null) {
      return false;
    }
    if (adapter.getState() != BluetoothAdapter.STATE_ON) {
      return false;
    }
    if (!adapter.isEnabled()) {
      return false;
    }
    if (!adapter.startLeScan(scanCallback)) {
      Log.wtf("EstimoteSDK", ErrorLog.prefix() + "Bluetooth adapter did not start le scan");
      callback.onScanError(-1);
      return false;
    }
    scanning = true;
    return true;
  }

  @Override
  public void stop() {
    try {
      // The flag is cleared before the platform call, so a thrown exception still leaves the
      // scanner able to start again.
      scanning = false;
      if (adapter != null) {
        adapter.stopLeScan(scanCallback);
      }
    } catch (Exception e) {
      ErrorLog.log("BluetoothAdapter throws unexpected exception", e);
    }
  }

  @Override public void applyEntry(ProximityState proximityState) {
    // No-op.
  }

  @Override public void flush() {
    stop();
  }
}
