package app.beacon.sdk.analytics.records;

/** Status bits of a telemetry record built by TelemetryCollector. */
public class TelemetryState {
    public Boolean statusBit0;
    public Boolean statusBit1;
}
