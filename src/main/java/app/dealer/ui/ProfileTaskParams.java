package app.dealer.ui;

/**
 * Has no members. Callers of the profile tasks pass it as a trailing constructor argument, always null, and
 * the argument is ignored.
 */
public class ProfileTaskParams {
}
