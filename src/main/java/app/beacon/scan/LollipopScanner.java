/*
 * Runs BLE scanning through BluetoothLeScanner, using a mutable ScanSettings.Builder and filter
 * list that start() turns into each startScan call. configure() and applyEntry() edit these and
 * call restartIfScanning(), so a change applies at once while a scan runs, and otherwise at the
 * next start(). ScanResultCallback shares this object's state: it forwards results to callback,
 * stamps lastResultTime, and on failure writes scanning, lastErrorCode, hardwareFilterFailed and
 * filters. On a device without the LE feature, adapter, settings and scanCallback stay null, and
 * start() returns false.
 */
package app.beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.estimote.sdk.service.internal.ScanPeriodData;

import java.util.ArrayList;
import java.util.List;

import app.proximity.filter.ProximityState;
import app.beacon.ble.AdvertisementRecord;
import app.beacon.sdk.settings.FeatureFlag;
import app.beacon.util.ErrorLog;
import java.util.Objects;

/** {@link ScanBackend} implementation using Android {@link BluetoothLeScanner} API.
 */
@TargetApi(21)
public class LollipopScanner implements ScanBackend {
  public final Context context;
  public BluetoothLeScanner leScanner;
  public final BluetoothAdapter adapter;
  public final ScanSettings.Builder settings;
  public final ScanCallback scanCallback;
  /**
   * An empty list scans without filtering. The list is filled only by applyEntry and is cleared
   * when onScanFailed gets -99.
   */
  public final List filters /* List<ScanFilter> */ = new ArrayList<>();
  public final DeviceScanCallback callback;
  /**
   * Set only by ScanResultCallback on error -99. Once set, applyEntry never refills the filters
   * for this object's lifetime.
   */
  public boolean hardwareFilterFailed;
  public Integer lastErrorCode;
  public boolean scanning;
  public boolean batchingSupported;
  /**
   * Written with elapsedRealtime when a batch arrives. Single results don't update it.
   */
  public long lastResultTime;

  public LollipopScanner(Context context, ScanPeriodData scanPeriod, DeviceScanCallback callback) {
    this.context = Objects.requireNonNull(context, "context == null");
    this.callback = Objects.requireNonNull(callback, "callback == null");
    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      ErrorLog.info("No Bluetooth LE on this device.");
      adapter = null;
      leScanner = null;
      scanCallback = null;
      settings = null;
      return; // No Bluetooth LE on this device.
    }
    adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    if (adapter != null) {
      try {
        // Batching needs offload support and the feature flag off, and the device must not be
        // excluded. The exclusion applies when the manufacturer equals the given string, ignoring
        // case, and the lowercased model starts with the prefix. Any NullPointerException during
        // these checks turns batching off.
        batchingSupported = adapter.isOffloadedScanBatchingSupported()
            && !FeatureFlag.DISABLE_BATCH_SCANNING.isEnabled(context)
            && !("samsung".compareToIgnoreCase(Build.MANUFACTURER) == 0
                && Build.MODEL.toLowerCase().startsWith("sm-g"));
      } catch (NullPointerException npe) {
        batchingSupported = false;
      }
      // The platform scanner can be null here, for example while Bluetooth is off, so start()
      // fetches it again.
      leScanner = adapter.getBluetoothLeScanner();
    } else {
      batchingSupported = false;
    }
    settings = new ScanSettings.Builder();
    // This call comes before scanCallback is assigned. It relies on scanning still being false, so
    // restartIfScanning does not reach startScan.
    configure(scanPeriod, true, false);
    scanCallback = new ScanResultCallback(this);
  }

  @Override
  public void configure(ScanPeriodData scanPeriod, boolean balancedMode, boolean skipBatch) {
    // settings is null only on the path with no LE support.
    if (settings == null) {
      return;
    }
    // With batching, results are held for scanPeriod.scanPeriodMillis ms and delivered together;
    // for example, 1000 gives one batch per second. A delay of 0 delivers each result at once.
    if (batchingSupported && !skipBatch) {
      // The report delay reuses the scan period, so with batching on, results arrive as one batch
      // per period.
      settings.setReportDelay(scanPeriod.scanPeriodMillis);
    } else {
      settings.setReportDelay(0);
    }
    //noinspection InlinedApi
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      settings.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }
    // true selects BALANCED and false selects LOW_LATENCY. The constructor passes true.
    settings.setScanMode(balancedMode ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY);
    restartIfScanning();
  }

  public final boolean isBluetoothDisabled() {
    try {
      // If reading the adapter throws, this returns false, so start() goes on and relies on its
      // own try around startScan.
      return adapter == null || !adapter.isEnabled() || adapter.getState() != BluetoothAdapter.STATE_ON;
    } catch (Exception e) {
      return false;
    }
  }

  public final void restartIfScanning() {
    // start() runs again only if a scan was active. If that start fails, scanning stays false.
    if (scanning) {
      stop();
      start();
    }
  }

  @Override
  public synchronized boolean start() {
    if (scanning) {
      return false;
    }
    if (adapter == null) {
      return false; // Discarded: Bluetooth is not supported
    }
    if (isBluetoothDisabled()) {
      return false; // Discarded: Bluetooth is disabled
    }
    // The scanner is fetched lazily because it may have been null at construction.
    if (leScanner == null) {
      leScanner = adapter.getBluetoothLeScanner();
    }
    if (leScanner == null) {
      return false;
    }
    try {
      // The last error is cleared before each attempt, so ScanResultCallback logs this attempt's
      // first failure even when it repeats the previous code.
      this.lastErrorCode = null;
      // A fresh settings.build() per start picks up the latest configure() values.
      leScanner.startScan(filters, settings.build(), scanCallback);
    } catch (Exception e) {
      ErrorLog.log("Bluetooth is off, not starting scanning", e);
      // An exception from startScan is reported as onScanError(-1), and scanning stays false.
      callback.onScanError(-1);
      return false;
    }
    scanning = true;
    return true;
  }

  @Override
  public synchronized void stop() {
    try {
      if (scanning && leScanner != null && adapter != null && !isBluetoothDisabled()) {
        if (adapter.getState() == BluetoothAdapter.STATE_ON) {
          if (batchingSupported) {
            // Pending batched results are flushed before stopping, so they reach
            // onBatchScanResults instead of being lost.
            leScanner.flushPendingScanResults(scanCallback);
          }
          leScanner.stopScan(scanCallback);
        }
      }
    } catch (Exception e) {
      ErrorLog.log("BluetoothAdapter throws unexpected exception", e);
    }
    // Cleared whatever happened above, including when nothing was stopped.
    scanning = false;
  }

  public final AdvertisementRecord parseRecord(ScanRecord record) {
    return AdvertisementRecord.parse(record.getBytes());
  }

  /**
   * When any condition fails, the filters are left as they are. After hardwareFilterFailed, for
   * example, they stay empty.
   */
  @Override
  public void applyEntry(ProximityState entry) {
    // Hardware filtering is not used on some Motorola and Samsung models.
    if (adapter != null && !isBluetoothDisabled() && adapter.isOffloadedFilteringSupported()
        && !FeatureFlag.DISABLE_HARDWARE_FILTERING.isEnabled(this.context)
        && !hardwareFilterFailed
        && ("motorola".compareToIgnoreCase(Build.MANUFACTURER) != 0
            || !Build.MODEL.toLowerCase().startsWith("motoe")
            && !Build.MODEL.toLowerCase().startsWith("xt1526")
            && !Build.MODEL.toLowerCase().startsWith("xt1021")
            && !Build.MODEL.toLowerCase().startsWith("xt0000"))
        && ("samsung".compareToIgnoreCase(Build.MANUFACTURER) != 0
            || !Build.MODEL.toLowerCase().startsWith("sm-g90"))) {
      filters.clear();
      // The list is replaced wholesale with the filters built for this entry, not merged with the
      // old ones.
      filters.addAll(ScanFilters.buildScanFilters(entry));
      String msg = "Filters updated: " + filters.size() + " filters";
      restartIfScanning(); // Like with interval, apply immediately ...
    }
  }

  @Override
  public void flush() {
    // Flushing is a stop(), which also flushes pending batch results when batching is on.
    stop();
  }
}
