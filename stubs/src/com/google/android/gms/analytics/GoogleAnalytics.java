// Stands in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics
// (play-services-analytics, not served): only the members app.data.util.AnalyticsTracker calls.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * One tracker per tracking id, kept for later calls with the same id.
     */
    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
