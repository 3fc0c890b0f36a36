package app.beacon.scan;

/** Phase of a scan session. */
public enum ScanState {
    INITIALIZED,
    SCANNING,
    WAITING
}
