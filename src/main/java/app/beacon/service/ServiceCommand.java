/*
 * Runs one client request on the service's worker thread, chosen by the message's what code. Range
 * and monitor start codes wrap a parceled Region and the reply Messenger in RegionBeacons or
 * TimedRegionEntry and pass it to the service; the stop codes pass a regionId string. The
 * scan-kind start codes each store the reply Messenger, stop scanning, record the id, raise one
 * ProximityState flag, apply the state to the scan backend and start scanning again if needed.
 * Other codes store scan periods, register reply targets or set the region exit expiry.
 */
package app.beacon.service;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.estimote.sdk.Region;
import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.service.internal.ScanPeriodData;

import app.beacon.scan.RegionBeacons;
import app.beacon.scan.TimedRegionEntry;
import app.beacon.util.ErrorLog;
import app.proximity.filter.ProximityState;
import app.util.StringUtils;

public class ServiceCommand implements Runnable {

	public final ServiceHandler handler;
	public final int what;
	public final Bundle data;
	public final Messenger replyTo;

	public ServiceCommand(ServiceHandler handler, int what, Bundle data, Messenger replyTo) {
		this.handler = handler;
		this.what = what;
		this.data = data;
		this.replyTo = replyTo;
	}

	@Override
	public void run() {
		switch (what) {
		case 1: {
			// The class loader must be set before getParcelable so the Bundle can rebuild the
			// Region when unparceling.
			data.setClassLoader(Region.class.getClassLoader());
			RegionBeacons regionBeacons = new RegionBeacons(data.<Region> getParcelable("region"), replyTo);
			handler.service.startRanging(regionBeacons);
			break;
		}
		case 2: {
			// getString returns null when "regionId" is absent, and that null is passed on
			// unchanged.
			handler.service.stopRanging(data.getString("regionId"));
			break;
		}
		case 4: {
			// Same class loader step as case 1.
			data.setClassLoader(Region.class.getClassLoader());
			TimedRegionEntry regionEntry = new TimedRegionEntry(data.<Region> getParcelable("region"),
					replyTo);
			handler.service.startMonitoring(regionEntry);
			break;
		}
		case 5: {
			String regionId = data.getString("regionId");
			handler.service.stopMonitoring(regionId);
			break;
		}
		case 6: {
			BeaconService service = handler.service;
			service.eddystoneReplyTo = replyTo;
			String regionId = data.getString("regionId");
			// Scanning stops before the id and flag change, and the updated state reaches the
			// backend through applyEntry before startScanningIfNeeded runs.
			service.stopScanning();
			service.eddystoneScanIds.add(regionId);
			ProximityState state = service.proximityState;
			// connected is the flag ScanFilters.buildScanFilters turns into an Eddystone filter.
			state.connected = true;
			service.scanBackend.applyEntry(state);
			service.startScanningIfNeeded();
			break;
		}
		case 8: {
			handler.service.stopEddystoneScan(data.getString("regionId"));
			break;
		}
		case 9: {
			BeaconService service = handler.service;
			service.nearableReplyTo = replyTo;
			String regionId = data.getString("regionId");
			service.stopScanning();
			service.nearableCache.nearableIds.add(regionId);
			ProximityState state = service.proximityState;
			// visible makes buildScanFilters add the manufacturer-data filter with id 349.
			state.visible = true;
			service.scanBackend.applyEntry(state);
			service.startScanningIfNeeded();
			break;
		}
		case 11: {
			handler.service.stopNearableScan(data.getString("regionId"));
			break;
		}
		case 12: {
			BeaconService service = handler.service;
			service.estimoteReplyTo = replyTo;
			String regionId = data.getString("regionId");
			service.stopScanning();
			service.estimoteScanIds.add(regionId);
			ProximityState state = service.proximityState;
			// enabled makes buildScanFilters add the service-UUID filter.
			state.enabled = true;
			service.scanBackend.applyEntry(state);
			service.startScanningIfNeeded();
			break;
		}
		case 14: {
			handler.service.stopEstimoteScan(data.getString("regionId"));
			break;
		}
		case 15: {
			BeaconService service = handler.service;
			service.telemetryReplyTo = replyTo;
			String regionId = data.getString("regionId");
			service.stopScanning();
			service.telemetryCollector.devices.add(regionId);
			ProximityState state = service.proximityState;
			// pending shares that same service-UUID filter with enabled and stable.
			state.pending = true;
			service.scanBackend.applyEntry(state);
			service.startScanningIfNeeded();
			break;
		}
		case 17: {
			handler.service.stopTelemetryScan(data.getString("regionId"));
			break;
		}
		case 19: {
			// Only stores the Messenger; nothing is sent here.
			handler.service.errorReplyTo = replyTo;
			break;
		}
		case 21: {
			data.setClassLoader(ScanPeriodData.class.getClassLoader());
			// getParcelable returns null for a missing "scanPeriod" key, and that null is stored
			// in the service field.
			handler.service.foregroundScanPeriod = data.<ScanPeriodData> getParcelable("scanPeriod");
			StringUtils.newBuilder("Setting foreground scan period: ").append(handler.service.foregroundScanPeriod).toString();
			break;
		}
		case 22: {
			data.setClassLoader(ScanPeriodData.class.getClassLoader());
			// Same handling as the foreground period, for the background field.
			handler.service.backgroundScanPeriod = data.<ScanPeriodData> getParcelable("scanPeriod");
			StringUtils.newBuilder("Setting background scan period: ").append(handler.service.backgroundScanPeriod).toString();
			break;
		}
		case 25: {
			BeaconService service = handler.service;
			// The listener is replaced unconditionally, whether or not the message below is sent.
			service.scanStartReplyTo = replyTo;
			Messenger listener = service.scanStartReplyTo;
			// The start-scan message (what 23) is sent only when a listener is registered and
			// service.scanning is true. A failed send is logged and not retried.
			if (listener != null && service.scanning) {
				try {
					listener.send(Message.obtain(null, 23));
				} catch (RemoteException e) {
					ErrorLog.error("Unable to send start scan message to listener", e);
				}
			}
			break;
		}
		case 26: {
			// A missing key reads as 0. The same expiry is written to the cache and the region tracker.
			long expiry = data.getLong("regionExtiExpiration");
			BeaconService service = handler.service;
			service.beaconCache.regionExitExpiry = expiry;
			service.regionTracker.regionExitExpiry = expiry;
			String message = "Setting region onExit expiration to " + expiry;
			break;
		}
		// Unknown codes change no service state.
		default:
			StringUtils.newBuilder("Unknown message: what=").append(what).append(" bundle=").append(data).toString();
			break;
		}
	}
}
