package app.beacon;

import app.beacon.service.ScanServiceRef;

/** A secure beacon sighting waiting for its cloud look-up: the service and the scan time. */
public class ResolveRequest {

    public final ScanServiceRef holder;
    public final long timestamp;

    public ResolveRequest(ScanServiceRef holder, long timestamp) {
        this.holder = holder;
        this.timestamp = timestamp;
    }
}
