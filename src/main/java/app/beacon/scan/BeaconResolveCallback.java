/*
 * Finishes resolving a secure beacon once its cloud BeaconInfo arrives. It builds a Beacon with
 * the cloud identity, caches it in the service's beacon cache and reports any regions the region
 * tracker then finds entered.
 */
package app.beacon.scan;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.service.BeaconService;

import app.beacon.ResolveRequest;
import app.beacon.model.BeaconType;
import app.internal.secure.SecureCallback;

public class BeaconResolveCallback implements SecureCallback {

  public final Beacon beacon;
  public final ResolveRequest request;

  @SuppressWarnings("UnusedParameters")
  public BeaconResolveCallback(SecureBeaconResolver fetcher, Beacon beacon, ResolveRequest request) {
    this.beacon = beacon;
    this.request = request;
  }

  @Override
  public void onResult(Object response) {
    BeaconInfo info = (BeaconInfo) response;
    // A null result, such as a 404 turned into null by BeaconInfoCallback, changes nothing: no
    // cache entry and no region report.
    if (info != null) {
      // UUID, major and minor come from the cloud info; the remaining values are kept from the scanned
      // beacon.
      Beacon resolvedBeacon = new Beacon(
          info.proximityUUID, this.beacon.getMacAddress(), info.major, info.minor, this.beacon.getMeasuredPower(), this.beacon.getRssi());
      ResolveRequest request = this.request;
      EddystoneCache cache = request.holder.service.beaconCache;
      long timestamp = request.timestamp;
      // The entry carries request.timestamp rather than the time the response arrived.
      cache.putEntry(cache.telemetryEntries, cache.beaconKey(resolvedBeacon), resolvedBeacon,
          BeaconType.ESTIMOTE_DEFAULT, timestamp);
      BeaconService service = request.holder.service;
      // Region matching sees the resolved beacon, so it uses the cloud's UUID, major and minor
      // instead of the scanned ones.
      service.reportEnteredRegions(service.regionTracker.updateFromBeacons(null, resolvedBeacon, request.timestamp));
    }
  }

  /**
   * On failure the scanned beacon is neither cached nor reported.
   */
  @Override
  public void onFailure() {
    // no-op
  }
}
