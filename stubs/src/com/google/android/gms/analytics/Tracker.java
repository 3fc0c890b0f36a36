// Stands in for Google Analytics' com.google.android.gms.analytics.Tracker (not served). A hit is
// the tracker's own fields merged with the hit's parameters; send writes it to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    public final String trackingId;
    public final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.d("GoogleAnalytics", trackingId + " " + hit);
    }
}
