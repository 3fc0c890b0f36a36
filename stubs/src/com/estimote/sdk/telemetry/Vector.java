package com.estimote.sdk.telemetry;

import java.io.Serializable;

/**
 * Replaces the beacon SDK's telemetry vector (com.estimote.sdk is not served): three axis values
 * read by app/estimote/telemetry/TelemetryParser.
 */
public class Vector implements Serializable {

    public final double x;
    public final double y;
    public final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
