package app.beacon.scan;

import java.util.List;

/**
 * Outcome of one tracking pass: the regions just exited, and the ranged regions.
 */
public class ScanResults {

	public final List expiredRegions;
	public final List activeRegions;

	public ScanResults(List expiredRegions, List activeRegions) {
		this.expiredRegions = expiredRegions;
		this.activeRegions = activeRegions;
	}

}
