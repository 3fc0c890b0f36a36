package app.beacon.scan;

import com.estimote.sdk.Beacon;

import app.internal.secure.SecureCallback;
import app.internal.secure.SecureRequest;

public class SecureBeaconFetcher implements SecureRequest {

  public final SecureBeaconResolver fetcher;

  public SecureBeaconFetcher(SecureBeaconResolver fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  public void fetch(Object request, SecureCallback callback) {
    Beacon beacon = (Beacon) request;
    // Passes the beacon's UUID, major and minor in that order. The callback turns a 404 into a null
    // result.
    fetcher.getAppCredentials().fetchBeaconInfo(
        beacon.getProximityUUID(), beacon.getMajor(), beacon.getMinor(), new BeaconInfoCallback(this, callback));
  }
}
