package com.estimote.sdk.eddystone;

import java.io.Serializable;

/**
 * Replaces the beacon SDK's Eddystone-EID value (com.estimote.sdk is not served): the key an EID
 * beacon was resolved with and, when the cloud knew it, the cloud's entry for it.
 */
public class EddystoneEID implements Serializable {

    public final byte[] key;
    /** The cloud entry (app.cloud.model.eddystone.EidEntry), or null. */
    public final Object entry;

    public EddystoneEID(byte[] key) {
        this(key, null);
    }

    public EddystoneEID(byte[] key, Object entry) {
        this.key = key;
        this.entry = entry;
    }
}
