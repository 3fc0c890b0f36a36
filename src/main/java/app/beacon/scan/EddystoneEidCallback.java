/*
 * Turns the Eddystone registry's EID response into an Eddystone for a SecureCallback. The
 * Eddystone is built from the key's namespace, instance, txPower and secret. A fetch failure is
 * passed on as a plain failure without its error.
 */
package app.beacon.scan;

import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.eddystone.EddystoneEID;

import app.ble.device.fetch.EddystoneKeyCallback;
import app.ble.device.fetch.FetchError;
import app.ble.device.fetch.task.FetchHandle;
import app.cloud.model.eddystone.EddystoneEidResponse;
import app.cloud.model.eddystone.EidEntry;
import app.eddystone.eid.EddystoneKey;
import app.internal.secure.SecureCallback;

public class EddystoneEidCallback implements EddystoneKeyCallback {

  public final SecureCallback callback;
  public final EddystoneKey key;

  @SuppressWarnings("UnusedParameters")
  public EddystoneEidCallback(SecureEddystoneFetcher fetcher, SecureCallback listener,
      EddystoneKey key) {
    this.callback = listener;
    this.key = key;
  }

  @Override
  public void onSuccess(Object response, FetchHandle httpHandle) {
    EddystoneEidResponse data = (EddystoneEidResponse) response;
    // A null or empty entry list still produces a result: the Eddystone carries the key's identity
    // and an EddystoneEID with a null entry, so the caller gets a beacon either way.
    if (data.entries == null || data.entries.isEmpty()) {
      this.callback.onResult(
          new Eddystone(key.namespace, key.instance, key.txPower, null, null, null, null, null,
              new EddystoneEID(key.secret.key(), null)));
    } else {
      // Only the first entry is used. With three entries, index 0 is taken and the other two are
      // ignored.
      EidEntry defaultEntry = (EidEntry) data.entries.get(0);
      this.callback.onResult(
          new Eddystone(key.namespace, key.instance, key.txPower, null, null, null, null, null,
              new EddystoneEID(key.secret.key(), defaultEntry)));
    }
  }

  @Override
  public void onFailure(FetchError error) {
    this.callback.onFailure();
  }
}
