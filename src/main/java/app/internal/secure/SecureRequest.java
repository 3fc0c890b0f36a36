package app.internal.secure;

/** One kind of secure look-up (beacon info, Eddystone-EID). */
public interface SecureRequest {

    void fetch(Object request, SecureCallback callback);
}
