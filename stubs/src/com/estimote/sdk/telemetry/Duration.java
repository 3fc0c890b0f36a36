package com.estimote.sdk.telemetry;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Replaces the beacon SDK's telemetry duration (com.estimote.sdk is not served): a count c in unit
 * b, as app/estimote/telemetry/TelemetryParser builds it and TelemetryCollector reads it
 * (b.toMillis(c)). The field names are the callers'.
 */
public class Duration implements Serializable {

    /** Unit. */
    public final TimeUnit b;
    /** Count of units. */
    public final long c;

    public Duration(TimeUnit unit, long count) {
        this.b = unit;
        this.c = count;
    }

    @Override
    public String toString() {
        return c + " " + b.name().toLowerCase();
    }
}
