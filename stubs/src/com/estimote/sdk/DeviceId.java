package com.estimote.sdk;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Replaces the beacon SDK's device identifier (com.estimote.sdk is not served): the identifier
 * bytes of a device, copied out of an advertisement. Used as a map key, so equality is by bytes.
 */
public class DeviceId implements Serializable {

    public final byte[] bytes;

    public DeviceId(byte[] source, int offset, int length) {
        this.bytes = Arrays.copyOfRange(source, offset, offset + length);
    }

    public String toHexString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceId && Arrays.equals(bytes, ((DeviceId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "[" + toHexString() + "]";
    }
}
