package app.estimote.telemetry;

import com.estimote.sdk.telemetry.EstimoteTelemetry;

/** One device's telemetry being assembled from its ID frame and the two telemetry subframes. */
public class ParseState {
    public boolean idReceived;
    public boolean firstSubframeReceived;
    public boolean secondSubframeReceived;
    public final EstimoteTelemetry telemetry = new EstimoteTelemetry();
}
