/*
 * Pairs a region with the Messenger to reply to and the beacons last seen inside it. updateBeacons
 * rebuilds that list from a scan's beacons and sortedBeacons orders it by distance; equality goes
 * by region alone, so a hash set holds one entry per region.
 */
package app.beacon.scan;

import android.os.Messenger;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.beacon.BeaconUtils;

public class RegionBeacons {

	public static final Comparator DISTANCE_COMPARATOR = new BeaconDistanceComparator();

	public final Region region;
	public final Messenger replyTo;
	public final List beacons;

	public RegionBeacons(Region region, Messenger replyTo) {
		this.region = region;
		this.replyTo = replyTo;
		this.beacons = new ArrayList();
	}

	/**
	 * Sorts the live list in place, nearest first, and returns that same list rather than a copy.
	 */
	public final Collection sortedBeacons() {
		Collections.sort(beacons, DISTANCE_COMPARATOR);
		return beacons;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final RegionBeacons that = (RegionBeacons) o;
		// Equal when both regions are null or region.equals holds; replyTo and beacons are
		// ignored, matching hashCode.
		return !((region != null) ? !region.equals(that.region) : that.region != null);
	}

	@Override
	public int hashCode() {
		return (region != null) ? region.hashCode() : 0;
	}

	public final void updateBeacons(Collection regionBeacons) {
		// Clearing first drops beacons missing from this scan; an empty input leaves the list
		// empty.
		beacons.clear();
		java.util.Iterator it = regionBeacons.iterator();
		while(it.hasNext()){
			Beacon beacon = (Beacon) it.next();
			if (BeaconUtils.isInRegion(beacon, this.region)) {
				beacons.add(beacon);
			}
		}
	}
}
