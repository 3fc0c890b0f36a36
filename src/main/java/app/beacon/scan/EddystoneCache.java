/*
 * Caches Eddystone frames under keys made of frame kind and MAC address, and drops them once they
 * go unseen too long. put stores or refreshes a BeaconEntry through putEntry, and removeExpired
 * walks a map and removes entries by age: a 100-second limit for telemetry frames and the larger
 * of twice the scan period or regionExitExpiry for the rest. Existing entries are updated in
 * place, so each key keeps one BeaconEntry object.
 */
package app.beacon.scan;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.service.internal.ScanPeriodData;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.beacon.model.BeaconType;

public class EddystoneCache {

	public static final long DEFAULT_EXPIRY = TimeUnit.SECONDS.toMillis(20);
	public static final long TELEMETRY_EXPIRY = TimeUnit.SECONDS.toMillis(100);

	public long regionExitExpiry;
	public ScanPeriodData scanPeriod;

	/**
	 * Raw maps from a String key to a BeaconEntry; ConcurrentHashMap iterators do not throw
	 * ConcurrentModificationException when entries change during a walk.
	 */
	public final ConcurrentHashMap uidEntries;
	public final ConcurrentHashMap telemetryEntries;

	public EddystoneCache() {
		regionExitExpiry = DEFAULT_EXPIRY;
		scanPeriod = new ScanPeriodData(regionExitExpiry, 30000);
		uidEntries = new ConcurrentHashMap();
		telemetryEntries = new ConcurrentHashMap();
	}

	/**
	 * A frame with telemetry set goes under a telemetry-prefixed key, so UID and telemetry frames with the
	 * same id never overwrite each other.
	 */
	public void put(Eddystone eddystone, long timestamp) {
		// Both branches write into uidEntries; the branch only decides the stored type, which
		// selects the expiry rule applied in removeExpired.
		if (eddystone.telemetry == null) {
			putEntry(uidEntries, eddystoneKey(eddystone), eddystone, BeaconType.EDDYSTONE_UID, timestamp);
		} else {
			putEntry(uidEntries, eddystoneKey(eddystone), eddystone, BeaconType.EDDYSTONE_TELEMETRY, timestamp);
		}
	}

	public final void removeExpired(Map regionEntries, long timestamp) {
		for (Iterator iterator = regionEntries.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			BeaconEntry regionEntry = (BeaconEntry) entry.getValue();

			// Example: a telemetry entry stored at 40000 ms and checked at 150000 ms is 110000 ms
			// old, over 100000, so it is removed.
			boolean expired = (regionEntry.type == BeaconType.EDDYSTONE_TELEMETRY)
					&& (timestamp - regionEntry.timestamp) > TELEMETRY_EXPIRY;
			if (expired) {
				// Removal goes through the iterator so the map can change during the walk.
				iterator.remove();
				continue;
			}

			// Telemetry entries younger than 100 s are kept here even when they exceed the shorter
			// window below.
			if ((regionEntry.type == BeaconType.EDDYSTONE_TELEMETRY)) {
				continue;
			}

			// Example: scanPeriodMillis=1000 gives max(2000, 20000), so the entry drops after 20 s
			// unseen.
			// Telemetry entries instead expire after 100 s.
			if (timestamp - regionEntry.timestamp > Math.max(2 * scanPeriod.scanPeriodMillis, regionExitExpiry)) {
				iterator.remove();
			}
		}
	}

	/**
	 * An existing entry is mutated rather than replaced, so any reference to it sees the new type,
	 * value and timestamp; the null checks apply the constructor's rule on this path too. The
	 * stored entry is returned either way.
	 */
	public final BeaconEntry putEntry(Map regionEntries, String key, Object value, BeaconType type, long timestamp) {
		BeaconEntry regionEntry = (BeaconEntry) regionEntries.get(key);
		if (regionEntry != null) {
			if (value == null) {
				throw new NullPointerException();
			}
			if (type == null) {
				throw new NullPointerException();
			}
			regionEntry.value = value;
			regionEntry.type = type;
			regionEntry.timestamp = timestamp;
		} else {
			regionEntry = new BeaconEntry(type, value, timestamp);
			regionEntries.put(key, regionEntry);
		}
		return regionEntry;
	}

	/**
	 * Key is the type name, a dash and the MAC in standard string form, the same shape
	 * eddystoneKey builds.
	 */
	public final String beaconKey(Beacon beacon) {
		return BeaconType.ESTIMOTE_DEFAULT.name() + "-" + beacon.getMacAddress().toStandardString();
	}

	public final String eddystoneKey(Eddystone eddystone) {
		return eddystone.telemetry == null ? BeaconType.EDDYSTONE_UID.name() + "-" + eddystone.macAddress.toStandardString()
				: BeaconType.EDDYSTONE_TELEMETRY.name() + "-" + eddystone.macAddress.toStandardString();
	}
}
