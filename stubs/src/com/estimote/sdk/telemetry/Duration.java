package com.estimote.sdk.telemetry;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Replaces the beacon SDK's telemetry duration (com.estimote.sdk is not served): a count in a
 * unit, as app/estimote/telemetry/TelemetryParser builds it and TelemetryCollector reads it
 * (unit.toMillis(count)).
 */
public class Duration implements Serializable {

    /** Unit. */
    public final TimeUnit unit;
    /** Count of units. */
    public final long count;

    public Duration(TimeUnit unit, long count) {
        this.unit = unit;
        this.count = count;
    }

    @Override
    public String toString() {
        return count + " " + unit.name().toLowerCase();
    }
}
