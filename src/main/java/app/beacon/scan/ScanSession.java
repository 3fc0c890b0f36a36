/*
 * Lifecycle contract for a scan session: change the period and priority, start with a success
 * result, stop, release, and react to scan events.
 */
package app.beacon.scan;

import com.estimote.sdk.service.internal.ScanPeriodData;

public interface ScanSession {

	public void updateScanPeriod(ScanPeriodData scanPeriod, ScanPriority mode);

	public boolean start();

	public void stop();

	public void release();

	/**
	 * Notifies about a scan event.
	 */
	public void onScanEvent(final ScanEventReason reason);

}
