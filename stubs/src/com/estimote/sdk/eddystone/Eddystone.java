package com.estimote.sdk.eddystone;

import com.estimote.sdk.MacAddress;

import java.io.Serializable;

/**
 * Replaces the beacon SDK's Eddystone packet (com.estimote.sdk is not served). One object per
 * received frame: UID frames fill namespace and instance, URL frames the url, TLM frames the
 * telemetry; EID beacons resolved through the cloud carry the eid. The service caches them by
 * sender (EddystoneCache.eddystoneKey), telemetry frames under their own key.
 */
public class Eddystone implements Serializable {

    public final String namespace;
    public final String instance;
    /** Calibrated power at 0 m in dBm. */
    public final int calibratedPower;
    public final MacAddress macAddress;
    public final Integer rssi;
    public final String url;
    public final EddystoneTelemetry telemetry;
    /** elapsedRealtime in ms when the frame was received. */
    public final Long timestamp;
    public final EddystoneEID eid;

    public Eddystone(String namespace, String instance, int calibratedPower, MacAddress macAddress, Integer rssi,
            String url, EddystoneTelemetry telemetry, Long timestamp, EddystoneEID eid) {
        this.namespace = namespace;
        this.instance = instance;
        this.calibratedPower = calibratedPower;
        this.macAddress = macAddress;
        this.rssi = rssi;
        this.url = url;
        this.telemetry = telemetry;
        this.timestamp = timestamp;
        this.eid = eid;
    }

    @Override
    public String toString() {
        return "Eddystone{macAddress=" + macAddress + ", namespace=" + namespace + ", instance=" + instance
                + ", url=" + url + ", rssi=" + rssi + ", telemetry=" + (telemetry != null) + "}";
    }
}
