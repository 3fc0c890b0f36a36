package app.dealer.ui;

/**
 * Has no members. Callers of PostBoardDownloadTask pass it as a trailing constructor argument, always null, and
 * the argument is ignored.
 */
public class PushMessageTaskArgs {
}
