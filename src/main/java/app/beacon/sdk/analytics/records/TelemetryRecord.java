package app.beacon.sdk.analytics.records;

/** One telemetry record TelemetryCollector hands to the uploader. */
public class TelemetryRecord {
    public TelemetryTiming timing;
    public TelemetryState state;
}
