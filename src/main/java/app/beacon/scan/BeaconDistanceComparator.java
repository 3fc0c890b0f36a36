/*
 * Orders beacons by ascending BeaconUtils.distance so the nearest sorts first; a non-Beacon
 * argument fails the cast with ClassCastException.
 */
package app.beacon.scan;

import com.estimote.sdk.Beacon;

import java.util.Comparator;

import app.beacon.BeaconUtils;

public final class BeaconDistanceComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return Double.compare(BeaconUtils.distance((Beacon) lhs), BeaconUtils.distance((Beacon) rhs));
	}
}
