package app.beacon.scan;

import android.os.SystemClock;

/** Switches between BLE scanning and waiting phases; in background mode with the system alarm it
 * restarts a scan that has been running for too long.
 */
public class ScanWatchdogTask implements Runnable {
  public final ScanScheduler owner;

  public ScanWatchdogTask(ScanScheduler scanScheduler) {
    this.owner = scanScheduler;
  }

  @Override
  public void run() {
    // In this mode scanning never pauses. The task only checks for a stalled scan and re-arms
    // every scanPeriod.scanPeriodMillis ms.
    if (owner.useSystemAlarm && owner.mode == ScanPriority.BACKGROUND) {
      // Poor man system alarm: check on it every scan period.
      if (owner.state == ScanState.SCANNING && owner.scanStartTime != -1) {
        long duration = SystemClock.elapsedRealtime() - owner.scanStartTime;
        // For example, with scanPeriodMillis=10000 and waitTimeMillis=5000, the scan restarts after
        // more than 22000 ms.
        if (duration > owner.scanPeriod.scanPeriodMillis + owner.scanPeriod.waitTimeMillis + 7000) {
          // If the scan started more than scan+wait+7s ago, stop it and start again.
          owner.backend.stop();
          owner.backend.start();
          // The restart time becomes the new start for the stall check.
          owner.scanStartTime = SystemClock.elapsedRealtime();
          owner.callback.onScanComplete();
        }
      } else if (owner.state == ScanState.WAITING) {
        // Entered this mode while waiting: resume scanning.
        owner.backend.start();
        owner.state = ScanState.SCANNING;
        owner.scanStartTime = SystemClock.elapsedRealtime();
      }
      owner.scheduleAlarm(owner.context, owner.scanPeriod.scanPeriodMillis);
    } else {
      if (owner.state == ScanState.SCANNING) {
        // If we were scanning, we finished. Notify callback.
        owner.callback.onScanComplete();
        // Swap state and schedule alarm.
        if (owner.scanPeriod.waitTimeMillis != 0) {
          owner.backend.stop();
          owner.state = ScanState.WAITING;
          owner.scheduleAlarm(owner.context, owner.scanPeriod.waitTimeMillis);
        } else {
          // Zero waitTimeMillis: scanning continues, and only the completion callback fires each period.
          owner.scheduleAlarm(owner.context, owner.scanPeriod.scanPeriodMillis);
        }
      } else if (owner.state == ScanState.WAITING) {
        // We were waiting. Start scanning.
        owner.backend.start();
        // Swap state and schedule alarm.
        owner.state = ScanState.SCANNING;
        owner.scheduleAlarm(owner.context, owner.scanPeriod.scanPeriodMillis);
      }
    }
  }
}
