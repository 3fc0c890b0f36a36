/*
 * Contract for the component that runs the radio scan: configure it with a scan period and
 * options, apply a proximity state, start with a success result, stop and flush.
 */
package app.beacon.scan;

import com.estimote.sdk.service.internal.ScanPeriodData;

import app.proximity.filter.ProximityState;

public interface ScanBackend {

	public void configure(ScanPeriodData scanPeriod, boolean systemAlarm, boolean iBeaconTelemetry);

	public void applyEntry(ProximityState entry);

	public boolean start();

	public void stop();

	public void flush();

}
