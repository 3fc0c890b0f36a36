/*
 * Adapts the cloud response callback to a SecureCallback: a success is cast to BeaconInfo and
 * passed on as the result, and an HTTP error becomes either a null result or a failure.
 */
package app.beacon.scan;

import com.estimote.sdk.cloud.model.BeaconInfo;

import app.cloud.ResponseCallback;
import app.http.HttpError;
import app.internal.secure.SecureCallback;

public class BeaconInfoCallback implements ResponseCallback {

  public final SecureCallback listener;

  @SuppressWarnings("UnusedParameters")
  public BeaconInfoCallback(SecureBeaconFetcher fetcher, SecureCallback listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(Object response) {
    BeaconInfo beaconInfo = (BeaconInfo) response;
    this.listener.onResult(beaconInfo);
  }

  @Override
  public void onFailure(HttpError error) {
    // A 404 means the cloud has no info for this beacon, so it is delivered as a null result
    // rather than as a failure.
    if (error.statusCode == 404) {
      this.listener.onResult(null);
    } else {
      this.listener.onFailure();
    }
  }
}
