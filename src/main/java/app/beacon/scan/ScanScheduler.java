package app.beacon.scan;

import android.content.Context;
import android.os.SystemClock;

import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.service.internal.ScanPeriodData;

import java.util.Objects;

/**
 * Starts and stops the backend and schedules the next wake-up. Foreground mode uses posts on the
 * worker handler plus a capped system alarm. Other modes use only the broadcast alarm.
 */
public class ScanScheduler implements ScanSession {

	private static final long MAX_ALARM_INTERVAL = 10 * 1000; // 10 sec

	public final Context context;
	public final WorkerThread handler;
	public final ScanBackend backend;
	public final DeviceScanCallback callback;
	public final boolean useSystemAlarm;

	public ScanPeriodData scanPeriod;
	public ScanPriority mode;
	public ScanState state;
	public long scanStartTime;
	/**
	 * Starts at -1 with nextAlarmDelay 0, so the first foreground scheduleAlarm always arms the
	 * system alarm.
	 */
	public long lastAlarmTime = -1;
	public long nextAlarmDelay = 0;

	public Runnable pendingScan;

	public ScanScheduler(Context context, WorkerThread handler, ScanPeriodData scanPeriod, ScanBackend backend,
			boolean useSystemAlarm, DeviceScanCallback callback) {
		this.handler = Objects.requireNonNull(handler, "handler == null");
		this.context = Objects.requireNonNull(context, "context == null");
		this.scanPeriod = Objects.requireNonNull(scanPeriod, "scanPeriods == null");
		this.callback = Objects.requireNonNull(callback, "callback != null");
		this.backend = backend;
		this.useSystemAlarm = useSystemAlarm;

		state = ScanState.INITIALIZED;
	}

	/**
	 * Sets new scan period and mode.
	 *
	 * Nothing changes if both equal the configured ones. While scanning or
	 * waiting, the pending alarm is cancelled and scheduled again with the new
	 * period.
	 *
	 * @param newMode
	 */
	@Override
	public void updateScanPeriod(ScanPeriodData newScanPeriod, ScanPriority newMode) {
		// A null newScanPeriod throws here.
		if (newScanPeriod.equals(this.scanPeriod) && (newMode == mode))
			return;

		if ((state == ScanState.SCANNING) || (state == ScanState.WAITING)) {
			// cancelAlarm runs before the mode changes, so it cancels the alarm of the mode it was
			// set under. scheduleAlarm then uses the new mode.
			cancelAlarm(context, newScanPeriod);
			this.mode = newMode;
			scheduleAlarm(context, newScanPeriod.scanPeriodMillis);

		} else
			this.mode = newMode;

		this.scanPeriod = newScanPeriod;
	}

	@Override
	public synchronized boolean start() {
		// Idempotent: a running session is not restarted and reports success.
		if (state == ScanState.SCANNING || state == ScanState.WAITING)
			return true;

		// If the backend fails to start, the state stays unchanged and no alarm is set.
		if (!backend.start()) {
			return false;
		}

		scheduleAlarm(context, scanPeriod.scanPeriodMillis);
		scanStartTime = SystemClock.elapsedRealtime();
		state = ScanState.SCANNING;
		return true;
	}

	/**
	 * Switches to {@link ScanState#INITIALIZED} state, cancels the alarm and
	 * stops the backend.
	 */
	@Override
	public synchronized void stop() {
		if (state == ScanState.INITIALIZED) {
			return;
		}
		// The state is set before cancelAlarm, so the background branch there always cancels
		// because the state is now INITIALIZED.
		state = ScanState.INITIALIZED;
		cancelAlarm(context, scanPeriod);
		backend.stop();
	}

	/**
	 * Switches to {@link ScanState#INITIALIZED} state, cancels the alarm and
	 * flushes the backend.
	 */
	@Override
	public synchronized void release() {
		// Unlike stop(), this has no early return, and it flushes the backend rather than stopping
		// it.
		state = ScanState.INITIALIZED;
		cancelAlarm(context, scanPeriod);
		backend.flush();
	}

	@Override
	public void onScanEvent(ScanEventReason reason) {
		if (state == ScanState.INITIALIZED) {
			return;
		}
		if ((reason == ScanEventReason.SYSTEM_ALARM) && (mode == ScanPriority.FOREGROUND)) {
			// alarm events are ignored in foreground mode
			return;
		}
		// Handling happens on the worker thread. The event is dropped if the worker is quitting.
		ScanWatchdogTask watchdogTask = new ScanWatchdogTask(this);
		if (!handler.quitting) {
			handler.handler.post(watchdogTask);
		}
	}

	public final void scheduleAlarm(final Context context, final long timeFromNowMills) {
		if (mode == ScanPriority.FOREGROUND) {
			pendingScan = new AlarmTask(this);
			if (!handler.quitting) {
				handler.handler.postDelayed(pendingScan, timeFromNowMills);
			}

			// re-arm the system alarm once the previously scheduled one is due
			if (lastAlarmTime == 0 || (SystemClock.elapsedRealtime() - nextAlarmDelay) > lastAlarmTime) {
				lastAlarmTime = SystemClock.elapsedRealtime();
				nextAlarmDelay = Math.min(MAX_ALARM_INTERVAL, 4 * (scanPeriod.scanPeriodMillis + scanPeriod.waitTimeMillis));
				BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, nextAlarmDelay);
			}
		} else {
			BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, timeFromNowMills);
		}
	}

	public final void cancelAlarm(final Context context, ScanPeriodData newScanPeriod) {
		if (mode == ScanPriority.FOREGROUND) {
			handler.handler.removeCallbacks(pendingScan);
		} else {
			// && binds tighter than ||. The alarm is cancelled whenever the state is INITIALIZED,
			// or while scanning if scanPeriodMillis differs.
			if (scanPeriod.scanPeriodMillis != newScanPeriod.scanPeriodMillis && state == ScanState.SCANNING || state == ScanState.INITIALIZED) {
				BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
			}
		}
	}

}
