package com.estimote.sdk;

import java.io.Serializable;
import java.util.Locale;

/**
 * Replaces the beacon SDK's MAC address value (com.estimote.sdk is not served): the Bluetooth
 * address of the device that sent an advertisement. Written from the callers in the tree.
 */
public class MacAddress implements Serializable {

    public final String address;

    public MacAddress(String address) {
        this.address = address;
    }

    public static MacAddress fromString(String address) {
        return new MacAddress(address);
    }

    /** Upper-case, colon separated form, e.g. "D0:D2:0B:11:22:33". Used as a cache key. */
    public String toStandardString() {
        return address.toUpperCase(Locale.US);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && toStandardString().equals(((MacAddress) o).toStandardString());
    }

    @Override
    public int hashCode() {
        return toStandardString().hashCode();
    }

    @Override
    public String toString() {
        return toStandardString();
    }
}
