/*
 * Resolves beacons with a secure UUID through the cloud. Unknown UUIDs and an unconfigured
 * uploader stop the request early. Otherwise the beacon goes through a SecureFetcher wrapping
 * SecureBeaconFetcher, and BeaconResolveCallback handles the answer.
 */
package app.beacon.scan;

import com.estimote.sdk.Beacon;

import app.beacon.ResolveRequest;
import app.cloud.AppCredentials;
import app.beacon.sdk.analytics.upload.TelemetryUploader;
import app.beacon.util.ErrorLog;
import app.beacon.util.KnownUuids;
import app.internal.secure.SecureFetcher;

public class SecureBeaconResolver {
  /**
   * SecureBeaconFetcher gets this resolver so it can call getAppCredentials on it.
   */
  public final SecureFetcher secureBeaconFetcher = new SecureFetcher(new SecureBeaconFetcher(this));

  public void resolveSecureBeacon(Beacon beacon, ResolveRequest request) {
    // Only beacons whose UUID is in the secure set are resolved. Others return without any
    // callback.
    if (!KnownUuids.secureUuids.contains(beacon.getProximityUUID())) {
      return;
    }
    // Without configured credentials, the request ends with a warning, and nothing is cached or
    // reported.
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
