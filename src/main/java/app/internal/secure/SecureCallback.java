package app.internal.secure;

/** Result of a secure look-up: the resolved object (null: not known), or a failure. */
public interface SecureCallback {

    void onResult(Object result);

    void onFailure();
}
