package app.beacon.scan;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.service.BeaconService;

import app.beacon.ResolveRequest;
import app.device.model.BeaconType;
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
    // A null result means the beacon is unknown; nothing is cached or reported.
    if (info != null) {
      // b, c and d come from the cloud info; the remaining values are kept from the scanned
      // beacon.
      Beacon resolvedBeacon = new Beacon(
          info.b, this.beacon.a(), info.c, info.d, this.beacon.c(), this.beacon.f());
      ResolveRequest request = this.request;
      BeaconCache cache = request.holder.service.e;
      long timestamp = request.timestamp;
      // Stored under the request's scan timestamp, not the time the response arrived.
      cache.store(cache.beacons, cache.keyOf(resolvedBeacon), resolvedBeacon,
          BeaconType.ESTIMOTE_DEFAULT, timestamp);
      BeaconService service = request.holder.service;
      BeaconService.a(service, service.j.a(null, resolvedBeacon, request.timestamp));
    }
  }

  @Override
  public void onFailure() {
    // no-op
  }
}
