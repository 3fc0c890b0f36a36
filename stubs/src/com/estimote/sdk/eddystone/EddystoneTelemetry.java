package com.estimote.sdk.eddystone;

import java.io.Serializable;

/**
 * Part of the beacon SDK replacement: the values of an Eddystone-TLM frame (service data 0xFEAA,
 * frame type 0x20), read by EddystoneParser after the published Eddystone frame layout.
 */
public class EddystoneTelemetry implements Serializable {

    public final int version;
    /** Battery voltage in millivolts, 0 when not reported. */
    public final int batteryVoltage;
    /** Degrees Celsius; NaN when the beacon reports -128 (0x8000). */
    public final double temperature;
    public final long advertisementCount;
    /** Time since power-up in milliseconds (the frame counts tenths of a second). */
    public final long uptimeMillis;

    public EddystoneTelemetry(int version, int batteryVoltage, double temperature, long advertisementCount,
            long uptimeMillis) {
        this.version = version;
        this.batteryVoltage = batteryVoltage;
        this.temperature = temperature;
        this.advertisementCount = advertisementCount;
        this.uptimeMillis = uptimeMillis;
    }
}
