package com.estimote.sdk.telemetry;

import com.estimote.sdk.DeviceId;

import java.io.Serializable;
import java.util.Date;

/**
 * Replaces the beacon SDK's telemetry packet (com.estimote.sdk is not served). It is a plain value
 * holder that app/estimote/telemetry/TelemetryParser fills field by field from the two telemetry
 * subframes (service data 0xFE9A) and TelemetryCollector reads; the field names are the callers',
 * their meaning is the parser's.
 */
public class EstimoteTelemetry implements Serializable {

    /** Wall-clock time of the last subframe. */
    public Date b;
    /** RSSI of the last subframe. */
    public int c;
    /** Protocol version. */
    public int d_3;
    /** Device identifier (from the ID frame). */
    public DeviceId e;
    /** Temperature in degrees Celsius. */
    public Double f;
    /** Ambient light level. */
    public Double g;
    /** Acceleration from subframe 0. */
    public Vector h;
    /** Vector from subframe 1. */
    public Vector i;
    /** RSSI at 1 m, or null. */
    public Integer j;
    /** Battery voltage in volts. */
    public Double k;
    /** Stationary-state duration. */
    public Duration l;
    /** Motion-state duration. */
    public Duration m;
    /** Uptime. */
    public Duration n;
    /** Bits 4 to 7 of the acceleration flags. */
    public boolean[] o;
    /** In motion. */
    public boolean p;
    /** Status bit 0. */
    public boolean q;
    /** Status bit 1. */
    public boolean r;

    @Override
    public String toString() {
        return "EstimoteTelemetry{deviceId=" + e + ", timestamp=" + b + ", rssi=" + c + ", temperature=" + f
                + ", light=" + g + ", battery=" + k + ", motion=" + p + "}";
    }
}
