package app.data.model;

/**
 * The state of a vehicle drop-off appointment on the dealer's server.
 */
public enum AppointmentStatus {
    CONFIRMING,
    PENDING,
    DROPPED_OFF,
    IN_PROGRESS,
    READY_FOR_PICKUP,
    CANCELLED,
    CLOSED,
    DELETED
}
