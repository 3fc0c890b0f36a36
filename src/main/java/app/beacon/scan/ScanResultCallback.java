/*
 * Receives LE scan results for a LollipopScanner and forwards each to its DeviceScanCallback. It
 * parses the record and converts the result's own timestamp to milliseconds. Scan failures are
 * written back into the scanner's state.
 */
package app.beacon.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.beacon.util.ErrorLog;

public class ScanResultCallback extends ScanCallback {
  public final LollipopScanner scanner;

  public ScanResultCallback(LollipopScanner lollipopScanner) {
    this.scanner = lollipopScanner;
  }

  @Override public void onBatchScanResults(List results) {
    // The time is stamped before results are forwarded, even for an empty batch.
    scanner.lastResultTime = SystemClock.elapsedRealtime();
    for (ScanResult scanResult : (List<ScanResult>) results) {
      // getTimestampNanos uses the elapsedRealtime base. For example, 1500000000 ns becomes 1500
      // ms, matching the legacy path's clock.
      scanner.callback.onDeviceFound(scanResult.getDevice(), scanResult.getRssi(),
          scanner.parseRecord(scanResult.getScanRecord()),
          TimeUnit.NANOSECONDS.toMillis(scanResult.getTimestampNanos()));
    }
    // An empty batch produces no onScanComplete.
    if (!results.isEmpty()) {
      scanner.callback.onScanComplete();
    }
  }

  @Override public void onScanFailed(int errorCode) {
    // Cleared before the duplicate check, so even an ignored repeat marks the scanner as not
    // scanning.
    scanner.scanning = false;
    Integer lastErrorCode = scanner.lastErrorCode;
    // The same error is reported only once.
    if (lastErrorCode != null && lastErrorCode.equals(errorCode)) {
      return;
    }
    // Codes 2 then 2 log once, while 2 then 3 log both. start() resets the last code to null.
    scanner.lastErrorCode = errorCode;
    ErrorLog.log(String.format("Unable to start BLE scanning. Error code %d", errorCode));
    // Code -99 clears the filters and sets hardwareFilterFailed so applyEntry won't add them back.
    // Any other code goes to onScanError(-1).
    if (errorCode == -99) {
      // Drop the hardware filters and restart scanning without them.
      scanner.hardwareFilterFailed = true;
      scanner.filters.clear();
      scanner.restartIfScanning();
    } else {
      scanner.callback.onScanError(-1);
    }
  }

  @Override public void onScanResult(int callbackType, ScanResult scanResult) {
    scanner.callback.onDeviceFound(scanResult.getDevice(), scanResult.getRssi(),
        scanner.parseRecord(scanResult.getScanRecord()),
        TimeUnit.NANOSECONDS.toMillis(scanResult.getTimestampNanos()));
  }
}
