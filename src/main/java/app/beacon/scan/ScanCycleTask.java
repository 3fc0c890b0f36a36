package app.beacon.scan;

import com.estimote.sdk.service.BeaconService;

/** Task posted to worker thread on a scan event; switches between scanning and waiting phases. */
public class ScanCycleTask implements Runnable {

  public final BeaconScanner scanner;
  public final ScanEventReason trigger;

  public ScanCycleTask(BeaconScanner scanner, ScanEventReason trigger) {
    this.scanner = scanner;
    this.trigger = trigger;
  }

  /**
   * Runs on the worker thread. From SCANNING it stops, reports and enters WAITING. From WAITING it
   * starts scanning again. INITIALIZED is ignored.
   */
  @Override public void run() {
    if (scanner.state == ScanState.SCANNING) {
      // A. Suspend BLE scanning.
      scanner.stop();
      // B. Notify callback.
      scanner.callback.onScanComplete();
      // C. Move to waiting phase.
      scanner.state = ScanState.WAITING;
      // stop() resets state to INITIALIZED, so WAITING must be set after it. Otherwise onScanEvent
      // would drop the next event.
      long delay = scanner.scanPeriod.waitTimeMillis;
      // With a zero delay, onScanEvent posts a new task at once. That task sees WAITING and
      // restarts scanning.
      if (delay == 0) {
        // Special case: no waiting phase. Handle scan event immediately.
        scanner.onScanEvent(trigger);
      } else {
        // Semi-normal case: wait for some time before next scanning phase.
        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(scanner.context, delay);
      }
    } else if (scanner.state == ScanState.WAITING) {
      // Resume BLE scanning.
      scanner.start();
    }
  }
}
