/*
 * Compares the string forms of two telemetry packets' deviceId values, so packets sort
 * lexicographically by that text and equal ids tie.
 */
package app.estimote.telemetry;

import com.estimote.sdk.telemetry.EstimoteTelemetry;

import java.util.Comparator;

/** Orders telemetry packets by device identifier. */
public final class TelemetryComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return String.valueOf(((EstimoteTelemetry) lhs).deviceId).compareTo(String.valueOf(((EstimoteTelemetry) rhs).deviceId));
    }
}
