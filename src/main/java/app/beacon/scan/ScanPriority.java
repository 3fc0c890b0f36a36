package app.beacon.scan;

/** Scan mode: FOREGROUND times the cycle on the worker handler, BACKGROUND with system alarms. */
public enum ScanPriority {
    FOREGROUND,
    BACKGROUND
}
