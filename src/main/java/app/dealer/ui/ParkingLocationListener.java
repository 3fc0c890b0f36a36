/*
 * Location source for the parking assistant map that also listens to the system LocationManager.
 * When the map activates it, it stores the map's callback and, if a provider is set, requests
 * updates. Each fix goes to that callback and pans the activity's map camera to the new position.
 * deactivate stops the updates and drops the callback.
 */
package app.dealer.ui;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;

public class ParkingLocationListener implements LocationSource, LocationListener {

  public final ParkingAssistantActivity activity;

  public LocationManager locationManager;
  /**
   * Criteria built in the constructor: fine accuracy at low power, with altitude, bearing and
   * speed required and cost allowed.
   */
  public final Criteria criteria;
  public String customerId;

  /**
   * The map's callback. activate sets it and deactivate clears it, so it is null while the
   * location layer is off.
   */
  public LocationSource.OnLocationChangedListener listener;
  /**
   * The provider to follow; the activity picks the best enabled one on resume.
   */
  public String provider;

  public ParkingLocationListener(ParkingAssistantActivity activity, ParkingReminderListener addEventListener) {
    this.activity = activity;
    this.criteria = new Criteria();
    this.locationManager = (LocationManager) activity.context.getSystemService(Context.LOCATION_SERVICE);
    this.criteria.setAccuracy(Criteria.ACCURACY_FINE);
    this.criteria.setPowerRequirement(Criteria.POWER_LOW);
    this.criteria.setAltitudeRequired(true);
    this.criteria.setBearingRequired(true);
    this.criteria.setSpeedRequired(true);
    this.criteria.setCostAllowed(true);
  }

  @Override
  public void onLocationChanged(Location location) {
    // The null check means a fix is forwarded to the map only while it is activated; the camera
    // moves either way.
    if (this.listener != null) {
      this.listener.onLocationChanged(location);
    }

    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    this.activity.map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override
  public void onProviderDisabled(String provider) {

  }

  /**
   * The map turns on its location layer: fixes from the provider go to its listener from now on.
   */
  @Override
  public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
    this.listener = onLocationChangedListener;
    if (this.provider != null) {
      // Updates come at most every 1000 ms and after 1 m of movement. With no provider chosen yet,
      // activate only stores the callback and starts no updates.
      this.locationManager.requestLocationUpdates(this.provider, 1000, 1, this);
    }
  }

  @Override
  public void deactivate() {
    // removeUpdates unregisters this listener from every provider, so no more fixes reach the map.
    this.locationManager.removeUpdates(this);
    this.listener = null;
  }
}
