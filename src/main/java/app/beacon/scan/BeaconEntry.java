/*
 * Holds one cached sighting: its beacon type, the stored frame or beacon, and its timestamp; the
 * constructor rejects a null type or value with NullPointerException but accepts a null timestamp.
 */
package app.beacon.scan;

import app.beacon.model.BeaconType;

public class BeaconEntry {

	public BeaconType type;
	public Object value;
	public Long timestamp;

	public BeaconEntry(BeaconType type, Object value, Long timestamp) {
		if (value == null) {
			throw new NullPointerException();
		}
		if (type == null) {
			throw new NullPointerException();
		}
		this.type = type;
		this.value = value;
		this.timestamp = timestamp;
	}

}
