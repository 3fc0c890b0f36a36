/*
 * A SecureRequest that resolves an EddystoneKey through the EddystoneRegistry singleton.
 * EddystoneEidCallback turns the reply into an Eddystone.
 */
package app.beacon.scan;

import app.cloud.EddystoneRegistry;
import app.eddystone.eid.EddystoneKey;
import app.internal.secure.SecureCallback;
import app.internal.secure.SecureRequest;

public class SecureEddystoneFetcher implements SecureRequest {

  @SuppressWarnings("UnusedParameters")
  public SecureEddystoneFetcher(SecureEddystoneResolver fetcher) { }

  @Override
  public void fetch(Object request, SecureCallback callback) {
    EddystoneKey key = (EddystoneKey) request;
    EddystoneRegistry eddystoneRegistry = EddystoneRegistry.getInstance();
    // The key also goes to the callback, which builds the Eddystone from the key's fields.
    eddystoneRegistry.resolve(key, new EddystoneEidCallback(this, callback, key));
  }
}
