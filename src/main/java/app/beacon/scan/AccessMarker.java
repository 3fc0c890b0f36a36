package app.beacon.scan;

/** Constructor tag of LeScanCallbackAdapter; callers pass null. */
public final class AccessMarker {
}
