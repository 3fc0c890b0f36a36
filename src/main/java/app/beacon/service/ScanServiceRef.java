package app.beacon.service;

import com.estimote.sdk.service.BeaconService;

import app.beacon.scan.ScanBackend;

/** The running beacon service and its scan backend, for the parts that call back into them. */
public class ScanServiceRef {

    public final BeaconService service;
    public final ScanBackend listener;

    public ScanServiceRef(BeaconService service, ScanBackend listener) {
        this.service = service;
        this.listener = listener;
    }
}
