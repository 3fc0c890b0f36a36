/*
 * Tracks ranged and monitored regions against the beacons seen in each scan and turns sightings
 * into enter and exit events. updateRegions takes a ScanFilterIndex of cached beacons, rebuilds
 * each ranged region's beacon list, marks matching monitored regions as seen through
 * updateFromBeacons, and then reports monitored regions that were entered but have gone unseen
 * past the expiry window. Secure regions are matched only against secure beacons and plain regions
 * only against plain ones. notifyService copies the monitored and ranged regions into the
 * service's proximity state and hands that state to the holder's listener.
 */
package app.beacon.scan;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.SecureRegion;
import com.estimote.sdk.service.internal.ScanPeriodData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.beacon.BeaconUtils;
import app.beacon.model.BeaconType;
import app.beacon.service.ScanServiceRef;

/**
 * Methods are not synchronized, it's up to a caller to provide it.
 */
public class BeaconRegionTracker {

	/**
	 * Default time a monitored region may go unseen before it counts as exited; it is also the
	 * lower bound of the exit window.
	 */
	public static final long DEFAULT_EXPIRY = TimeUnit.SECONDS.toMillis(20);

	/**
	 * May be null; notifyService then does nothing.
	 */
	public ScanServiceRef serviceHolder;
	public long regionExitExpiry;
	public ScanPeriodData scanPeriod;

	/**
	 * RegionBeacons compares by region only, so adding a second entry for a region already in this
	 * set leaves the set unchanged.
	 */
	public final Set<RegionBeacons> rangedRegions;
	public final Set<TimedRegionEntry> monitoredRegions;

	public BeaconRegionTracker() {
		regionExitExpiry = DEFAULT_EXPIRY;
		scanPeriod = new ScanPeriodData(regionExitExpiry, 30000);

		rangedRegions = new HashSet<RegionBeacons>();
		monitoredRegions = new HashSet<TimedRegionEntry>();
	}

	public ScanResults updateRegions(ScanFilterIndex regionsIndex, long now) {
		List beaconList = regionsIndex.regionsFor(BeaconType.ESTIMOTE_DEFAULT);

		// Falls back to an empty list when the index has no secure list for the default type, so
		// the loops below need no null checks.
		List secureBeaconList = (List) regionsIndex.secureRegionsByType.get(BeaconType.ESTIMOTE_DEFAULT) != null ? (List) regionsIndex.secureRegionsByType
				.get(BeaconType.ESTIMOTE_DEFAULT) : Collections.emptyList();

		// update beacons of ranged regions
		for (RegionBeacons regionBeacons : rangedRegions) {
			// Each ranged region's list is rebuilt every pass: secure regions only from secure
			// beacons, other regions only from plain ones.
			if (regionBeacons.region instanceof SecureRegion) {
				regionBeacons.updateBeacons(secureBeaconList);
			} else {
				regionBeacons.updateBeacons(beaconList);
			}
		}

		// Entry marking runs before the exit scan below, so a region seen in this pass already has
		// lastSeenTime set to now when its exit is checked.
		List entered = updateFromBeacons(beaconList, secureBeaconList, now);

		// detect and return exit events
		final List out = new ArrayList();
		long alarmInterval = scanPeriod.scanPeriodMillis;
		// Example: scanPeriodMillis=1000 gives max(2000, 20000) = 20000 ms. scanPeriodMillis=15000
		// gives 30000 ms.
		long expiry = Math.max(2 * alarmInterval, regionExitExpiry);

		for (TimedRegionEntry entry : monitoredRegions) {
			// Only a region whose flag is true can exit; resetting lastSeenTime and flag lets its
			// next sighting report a fresh entry in updateFromBeacons.
			boolean exited = entry.flag && !entry.isRecentlySeen(now, expiry);
			if (exited) {
				entry.lastSeenTime = -1L;
				entry.flag = false;
			}
			if (exited) {
				out.add(entry);
			}
		}
		
		// The ranged regions are copied into a new ArrayList, so later changes to the set do not
		// alter this result.
		return new ScanResults(out, new ArrayList(rangedRegions), entered);
	}

	/**
	 * Single-sighting form: a null beacon becomes an empty collection, so either argument may be
	 * null.
	 */
	public List updateFromBeacons(Beacon beacon, Beacon secureBeacon, long timestamp) {
		Collection beaconList = beacon != null ? Collections.singleton(beacon) : Collections.emptyList();
		Collection secureBeaconList = secureBeacon != null ? Collections.singleton(secureBeacon) : Collections
				.emptyList();
		return updateFromBeacons(beaconList, secureBeaconList, timestamp);
	}

	public boolean hasActiveRegion(long now) {
		// This window is max(regionExitExpiry, scanPeriodMillis), not 2*scanPeriodMillis. Example:
		// scanPeriodMillis=15000 gives 20000 ms here, versus 30000 ms in updateRegions.
		long expiry = Math.max(regionExitExpiry, scanPeriod.scanPeriodMillis);
		// Returns true at the first monitored region seen within the window, whether or not its
		// flag is set.
		for (TimedRegionEntry act : monitoredRegions) {
			if (act.isRecentlySeen(now, expiry)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A region that is both monitored and ranged appears twice in the list handed to the proximity
	 * state.
	 */
	public final void notifyService() {
		if (serviceHolder != null) {
			final List activeRegions = new ArrayList();
			for (final TimedRegionEntry act : monitoredRegions) {
				activeRegions.add(act.region);
			}
			for (final RegionBeacons ranging : rangedRegions) {
				activeRegions.add(ranging.region);
			}
			serviceHolder.service.proximityState.entries = activeRegions;
			serviceHolder.listener.applyEntry(serviceHolder.service.proximityState);
		}
	}

	/**
	 * Each region is added to the result at most once per call: the first matching beacon flips
	 * flag to true, so later beacons of the same region, and regions already entered, add nothing.
	 * The region entry receives the whole beacon list, not only the matching beacon, once for
	 * every beacon that matches it.
	 */
	public final List updateFromBeacons(Collection beaconList, Collection secureBeaconList, long timestamp) {
		// detect and return enter events
		List inside = new ArrayList();
		for (Beacon b : (Collection<Beacon>) beaconList) {
			for (TimedRegionEntry e : (List<TimedRegionEntry>) findRegionsFor(b, false)) {
				e.updateBeacons(beaconList);
				e.lastSeenTime = timestamp;
				boolean entered = !e.flag;
				e.flag = true;
				if (entered) {
					inside.add(e);
				}
			}
		}

		// Same pass for secure beacons; findRegionsFor with secure set yields only SecureRegion
		// entries, so no region is matched in both loops.
		for (Beacon b : (Collection<Beacon>) secureBeaconList) {
			for (TimedRegionEntry e : (List<TimedRegionEntry>) findRegionsFor(b, true)) {
				e.updateBeacons(secureBeaconList);
				e.lastSeenTime = timestamp;
				boolean entered = !e.flag;
				e.flag = true;
				if (entered) {
					inside.add(e);
				}
			}
		}

		return inside;
	}

	public final List findRegionsFor(Beacon b, boolean secure) {
		List result = new ArrayList();
		for (TimedRegionEntry e : monitoredRegions) {
			// The XOR is false when the region's kind matches the request: a SecureRegion with
			// secure=true gives true^true=false and is kept; a plain Region with secure=true gives
			// false^true=true and is skipped.
			if ((BeaconUtils.isInRegion(b, e.region)) && !(e.region instanceof SecureRegion ^ secure)) {
				result.add(e);
			}
		}
		return result;
	}

}
