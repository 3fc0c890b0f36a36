/*
 * Keeps a three-state cycle of INITIALIZED, SCANNING and WAITING that it shares with
 * ScanCycleTask, which reads and writes state and scanPeriod directly. start() arms the scan alarm
 * and starts the backend. Each scan event goes through onScanEvent, which posts a ScanCycleTask to
 * the worker thread, so phase switches run there. Events that arrive in INITIALIZED are ignored,
 * so start() must come first.
 */
package app.beacon.scan;

import android.content.Context;

import com.estimote.sdk.service.BeaconService.ScanAlarmBroadcastReceiver;
import com.estimote.sdk.service.internal.ScanPeriodData;

import java.util.Objects;

/** Drives the scan cycle: alternates scanning and waiting phases according to the current
 * {@link #scanPeriod}, schedules them with {@link ScanAlarmBroadcastReceiver} alarms and runs
 * BLE scanning through the given {@link ScanBackend}.
 */
public class BeaconScanner implements ScanSession {
  public final Context context;
  public final WorkerThread handler;
  public final ScanBackend leScanner;
  public final DeviceScanCallback callback;
  public ScanPeriodData scanPeriod;
  public ScanState state;

  public BeaconScanner(Context context, WorkerThread handler, final ScanPeriodData scanPeriod,
      ScanBackend leScanner, final DeviceScanCallback callback) {
    this.handler = Objects.requireNonNull(handler, "handler == null");
    this.context = Objects.requireNonNull(context, "context == null");
    this.scanPeriod = Objects.requireNonNull(scanPeriod, "scanPeriods == null");
    this.callback = Objects.requireNonNull(callback, "callback != null");
    this.leScanner = leScanner;
    state = ScanState.INITIALIZED;
  }

  @Override
  public void updateScanPeriod(ScanPeriodData period, ScanPriority token) {
    ScanPeriodData old = this.scanPeriod;
    // The alarm is re-armed only when a duration changed, and it gets the full new duration from
    // now. For example, 3000 ms into a 10000 ms scan, a new 8000 ms period fires 8000 ms later. In
    // INITIALIZED the alarm is only cancelled.
    if (old.scanPeriodMillis != period.scanPeriodMillis || old.waitTimeMillis != period.waitTimeMillis) {
      ScanAlarmBroadcastReceiver.cancelAlarm(context);
      if (state == ScanState.SCANNING) {
        ScanAlarmBroadcastReceiver.setAlarm(context, period.scanPeriodMillis);
      } else if (state == ScanState.WAITING) {
        ScanAlarmBroadcastReceiver.setAlarm(context, period.waitTimeMillis);
      }
    }
    this.scanPeriod = period;
  }

  @Override public boolean start() {
    // Starting while already scanning returns true and leaves the armed alarm alone.
    if (state == ScanState.SCANNING) {
      return true;
    }
    // The alarm is armed before the backend starts. If the backend refuses, state is left
    // unchanged, so a WAITING scanner keeps both its state and the new alarm.
    ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriod.scanPeriodMillis);
    if (!leScanner.start()) {
      return false;
    }
    state = ScanState.SCANNING;
    return true;
  }

  @Override public void stop() {
    if (state == ScanState.INITIALIZED) {
      return;
    }
    ScanAlarmBroadcastReceiver.cancelAlarm(context);
    state = ScanState.INITIALIZED;
    leScanner.stop();
  }

  /**
   * Unlike stop(), this runs in any state and calls flush() on the backend rather than stop().
   */
  @Override public void release() {
    ScanAlarmBroadcastReceiver.cancelAlarm(context);
    state = ScanState.INITIALIZED;
    leScanner.flush();
  }

  @Override public void onScanEvent(ScanEventReason trigger) {
    if (state == ScanState.INITIALIZED) {
      return;
    }
    WorkerThread handler = this.handler;
    ScanCycleTask task = new ScanCycleTask(this, trigger);
    if (!handler.quitting) {
      handler.handler.post(task);
    }
  }
}
