/*
 * Receives the outcome of an Eddystone EID resolution for one request. A resolved Eddystone goes
 * to request.onResolved. A failure still caches a beacon built from the key alone, with
 * request.timestamp.
 */
package app.beacon.scan;

import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.eddystone.EddystoneEID;

import app.beacon.EddystoneRequest;
import app.eddystone.eid.EddystoneKey;
import app.internal.secure.SecureCallback;

public class EddystoneResolveCallback implements SecureCallback {

  public final EddystoneRequest request;
  public final EddystoneKey key;

  @SuppressWarnings("UnusedParameters")
  public EddystoneResolveCallback(SecureEddystoneResolver fetcher, EddystoneRequest request,
      EddystoneKey key) {
    this.request = request;
    this.key = key;
  }

  @Override
  public void onResult(Object response) {
    Eddystone resolvedEddystone = (Eddystone) response;
    // A null result is dropped: neither onResolved nor the cache is touched.
    if (resolvedEddystone != null) {
      request.onResolved(resolvedEddystone);
    }
  }

  /**
   * On failure the beacon is cached from key data only, with the single-argument EddystoneEID, and
   * onResolved is not called.
   */
  @Override
  public void onFailure() {
    Eddystone resolvedEddystone = new Eddystone(
        key.namespace, key.instance, key.txPower, null, null, null, null, null,
        new EddystoneEID(key.secret.key()));
    request.holder.service.beaconCache.put(resolvedEddystone, request.timestamp);
  }
}
