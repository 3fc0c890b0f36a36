/*
 * Pairs a device's filter with when it was last seen, which drives purging.
 */
package app.proximity.filter;

public class FilteredDevice {
    public long lastSeen;
    public KalmanFilter filter;
}
