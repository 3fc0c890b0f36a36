package app.beacon.scan;

/** What woke a scan session: its own handler timer or the system alarm. */
public enum ScanEventReason {
    HANDLER_ALARM,
    SYSTEM_ALARM
}
