/*
 * The message is fixed at construction and may be null.
 */
package app.ble.device.fetch;

/** Failed device look-up. */
public class FetchError {

    public final String message;

    public FetchError(String message) {
        this.message = message;
    }
}
