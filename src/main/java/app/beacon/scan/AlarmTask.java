package app.beacon.scan;

/** Task posted to the worker thread when the periodic scan timer kicks in.
 */
public class AlarmTask implements Runnable {
  public final ScanScheduler scheduler;

  public AlarmTask(ScanScheduler scheduler) {
    this.scheduler = scheduler;
  }

  @Override
  public void run() {
    // The timer goes through the same event path as any other scan event.
    scheduler.onScanEvent(ScanEventReason.HANDLER_ALARM);
  }
}
