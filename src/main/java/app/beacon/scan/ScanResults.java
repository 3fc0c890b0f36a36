package app.beacon.scan;

import java.util.List;

/**
 * Outcome of one tracking pass: the regions just exited, the ranged regions, and the regions just
 * entered.
 */
public class ScanResults {

	public final List expiredRegions;
	public final List activeRegions;
	public final List enteredRegions;

	public ScanResults(List expiredRegions, List activeRegions, List enteredRegions) {
		this.expiredRegions = expiredRegions;
		this.activeRegions = activeRegions;
		this.enteredRegions = enteredRegions;
	}

}
