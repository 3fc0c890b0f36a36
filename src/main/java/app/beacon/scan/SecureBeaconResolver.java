package app.beacon.scan;

import com.estimote.sdk.Beacon;

import app.beacon.ResolveRequest;
import app.cloud.AppCredentials;
import app.cloud.TelemetryUploader;
import app.internal.secure.ErrorLog;
import app.internal.secure.KnownUuids;
import app.internal.secure.SecureFetcher;

public class SecureBeaconResolver {
  public final SecureFetcher secureBeaconFetcher = new SecureFetcher(new SecureBeaconFetcher(this));

  public void resolveSecureBeacon(Beacon beacon, ResolveRequest request) {
    // Only beacons whose e() is in the secure set are resolved. Others return without any
    // callback.
    if (!KnownUuids.secureUuids.contains(beacon.e())) {
      return;
    }
    // Without configured app credentials, the request is skipped with a warning and no callback
    // fires.
    if (!TelemetryUploader.instance.isConfigured()) {
      ErrorLog.warn(
          "SecureRegion used without AppID and AppToken being set. " +
              "See EstimoteSDK#initialize in order to resolve Secure UUID beacons");
      return;
    }
    secureBeaconFetcher.fetch(beacon, new BeaconResolveCallback(this, beacon, request));
  }

  public AppCredentials getAppCredentials() {
    return AppCredentials.getInstance();
  }
}
