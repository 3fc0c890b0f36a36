/*
 * Starts the resolution of an Eddystone EID. It checks that the uploader is configured, then
 * fetches the key through a SecureFetcher, and EddystoneResolveCallback delivers the result.
 */
package app.beacon.scan;

import app.beacon.EddystoneRequest;
import app.beacon.sdk.analytics.upload.TelemetryUploader;
import app.eddystone.eid.EddystoneKey;
import app.beacon.util.ErrorLog;
import app.internal.secure.SecureFetcher;

public class SecureEddystoneResolver {
  public final SecureFetcher eddystoneFetcher = new SecureFetcher(new SecureEddystoneFetcher(this));

  public void resolveEddystone(EddystoneKey key, EddystoneRequest request) {
    // Unlike a fetch failure, which still caches a beacon, an unconfigured uploader leaves the
    // request neither resolved nor cached.
    if (!TelemetryUploader.instance.isConfigured()) {
      ErrorLog.warn(
          "Eddystone EID used without AppID and AppToken being set. " +
              "See EstimoteSDK#initialize in order to resolve Eddystone EID beacons");
      return;
    }
    eddystoneFetcher.fetch(key, new EddystoneResolveCallback(this, request, key));
  }
}
