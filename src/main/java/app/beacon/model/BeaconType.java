package app.beacon.model;

/**
 * Kind of packet the beacon service caches (BeaconEntry.type). Also imported as
 * app.beacon.sdk.model.packet.BeaconType and app.device.model.BeaconType; this is the one class.
 */
public enum BeaconType {
    ESTIMOTE_DEFAULT,
    EDDYSTONE_UID,
    EDDYSTONE_TELEMETRY,
    NEARABLE,
    TELEMETRY
}
