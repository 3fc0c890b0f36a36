package app.beacon.sdk.analytics.records;

/** Motion part of a telemetry record built by TelemetryCollector. */
public class TelemetryTiming {
    public Boolean inMotion;
    public Long currentDurationMillis;
    public Long previousDurationMillis;
}
