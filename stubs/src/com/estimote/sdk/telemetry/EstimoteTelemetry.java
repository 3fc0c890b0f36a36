package com.estimote.sdk.telemetry;

import com.estimote.sdk.DeviceId;

import java.io.Serializable;
import java.util.Date;

/**
 * Replaces the beacon SDK's telemetry packet (com.estimote.sdk is not served). It is a plain value
 * holder that app/estimote/telemetry/TelemetryParser fills field by field from the two telemetry
 * subframes (service data 0xFE9A) and TelemetryCollector reads; their meaning is the parser's.
 */
public class EstimoteTelemetry implements Serializable {

    /** Wall-clock time of the last subframe. */
    public Date timestamp;
    /** RSSI of the last subframe. */
    public int rssi;
    /** Protocol version. */
    public int protocolVersion;
    /** Device identifier (from the ID frame). */
    public DeviceId deviceId;
    /** Temperature in degrees Celsius. */
    public Double temperature;
    /** Ambient light level. */
    public Double ambientLight;
    /** Acceleration from subframe 0. */
    public Vector acceleration;
    /** Vector from subframe 1. */
    public Vector subframe1Vector;
    /** RSSI at 1 m, or null. */
    public Integer measuredPower;
    /** Battery voltage in volts. */
    public Double batteryVoltage;
    /**
     * Duration of the current motion state: the parser's second state byte (its local
     * stationaryState), which TelemetryCollector records as the current duration.
     */
    public Duration currentStateDuration;
    /**
     * Duration of the previous motion state: the parser's first state byte (its local motionState),
     * which TelemetryCollector records as the previous duration.
     */
    public Duration previousStateDuration;
    /** Uptime. */
    public Duration uptime;
    /** Bits 4 to 7 of the acceleration flags. */
    public boolean[] accelerationFlags;
    /** In motion. */
    public boolean inMotion;
    /** Status bit 0. */
    public boolean statusBit0;
    /** Status bit 1. */
    public boolean statusBit1;

    @Override
    public String toString() {
        return "EstimoteTelemetry{deviceId=" + deviceId + ", timestamp=" + timestamp + ", rssi=" + rssi + ", temperature=" + temperature
                + ", light=" + ambientLight + ", battery=" + batteryVoltage + ", motion=" + inMotion + "}";
    }
}
