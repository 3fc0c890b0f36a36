package app.accident.data.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each registered geofence's fields (latitude, longitude, radius, expiration, transition)
 * in SharedPreferences, one key per geofence id and field.
 */
public class GeofenceStore {
    public SharedPreferences prefs;

    public GeofenceStore(Context context) {
        this.prefs = context.getSharedPreferences("geofences", Context.MODE_PRIVATE);
    }

    /**
     * For example id "42" and field "...KEY_RADIUS" give "42_...KEY_RADIUS".
     */
    public String getGeofenceFieldKey(String id, String field) {
        return id + "_" + field;
    }
}
