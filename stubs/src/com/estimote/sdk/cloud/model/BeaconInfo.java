package com.estimote.sdk.cloud.model;

import java.util.UUID;

/**
 * Replaces the beacon SDK's cloud beacon record (com.estimote.sdk is not served): the real
 * proximity UUID, major and minor the cloud returns for a beacon that advertises a secure UUID.
 */
public class BeaconInfo {

    public final UUID proximityUUID;
    public final int major;
    public final int minor;

    public BeaconInfo(UUID proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }
}
