package app.rewards.scan;

// Marker parameter type for the LedgerLoadTask constructor.
public class NoParams {}
