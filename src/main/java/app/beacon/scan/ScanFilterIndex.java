/*
 * Groups cached BeaconEntry values into lists per BeaconType, with regular and secure entries kept
 * apart, so a caller can fetch all values of one type at once.
 */
package app.beacon.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.beacon.model.BeaconType;

public class ScanFilterIndex {

	public final Map regionsByType = new HashMap();
	public final Map secureRegionsByType = new HashMap();

	public ScanFilterIndex(ConcurrentHashMap regularEntries, ConcurrentHashMap secureEntries) {
		// Every BeaconType gets an empty list up front, and BeaconEntry forbids a null type, so
		// the adds below and lookups for any type never meet null.
		for (BeaconType type : BeaconType.values()) {
			regionsByType.put(type, new ArrayList());
			secureRegionsByType.put(type, new ArrayList());
		}
		java.util.Iterator it = regularEntries.values().iterator();
		while(it.hasNext()){
			BeaconEntry regionEntry = (BeaconEntry) it.next();
			((List) regionsByType.get(regionEntry.type)).add(regionEntry.value);
		}
		
		it = secureEntries.values().iterator();
		while(it.hasNext()){
			BeaconEntry regionEntry = (BeaconEntry) it.next();
			((List) secureRegionsByType.get(regionEntry.type)).add(regionEntry.value);
		}
	}

	public List regionsFor(BeaconType type) {
		// Returns the live list held in the map, so changes made by the caller show up in the
		// index.
		return ((List) regionsByType.get(type) != null) ? (List) regionsByType.get(type) : Collections.emptyList();
	}
}
