/*
 * Passes each key and callback unchanged to the request given at construction; results arrive only
 * through the callback.
 */
package app.internal.secure;

/** Runs the look-ups of one SecureRequest. */
public class SecureFetcher {

    public final SecureRequest request;

    public SecureFetcher(SecureRequest request) {
        this.request = request;
    }

    public void fetch(Object key, SecureCallback callback) {
        request.fetch(key, callback);
    }
}
