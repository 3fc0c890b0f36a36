/*
 * Sends analytics hits to Google Analytics and mirrors events to the app's own backend. trackEvent
 * lazily creates one shared instance and forwards to sendEvent. For each tracker ID in the app
 * config, sendEvent sends an event hit and starts an AnalyticsEventTask with the same fields as
 * JSON. The backend therefore gets one POST per configured tracker ID, and none when the list is
 * empty. trackScreen is static and sends screen-view hits with custom dimensions, and dbHelper is
 * filled and reused by AnalyticsEventTask.
 */
package app.data.util;

import android.content.Context;

import com.valvivex.dealerapp.R;

import app.net.AppConfig;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import app.storage.SettingDao;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    public static SettingDao dbHelper = null;
    public static AnalyticsTracker instance = null;

    public static void trackEvent(Context context, String screen, String category, String action, String label, String parameters) {
        if (instance == null)
            instance = new AnalyticsTracker();
        instance.sendEvent(context, screen, category, action, label, parameters);
    }

    public void sendEvent(Context context, String screen, String category, String action, String label, String parameters) {
        String[] trackerIds = AppConfig.getTrackerIds(context);
        Tracker[] mTrackers = new Tracker[trackerIds.length];

        for (int i = 0; i < trackerIds.length; i++) {
            mTrackers[i] = GoogleAnalytics.getInstance(context).newTracker(trackerIds[i]);
            Tracker tracker = mTrackers[i];
            HitBuilders.HitBuilder eventBuilder = new HitBuilders.EventBuilder();
            // &ec, &ea and &el are the Measurement Protocol keys for event category, action and
            // label.
            eventBuilder.set("&ec", category);
            eventBuilder.set("&ea", action);
            eventBuilder.set("&el", label);
            tracker.send(eventBuilder.build());

            try{
                JSONObject evtData = new JSONObject();
                evtData.put("screen", screen);
                evtData.put("category", category);
                evtData.put("action", action);
                evtData.put("label", label);
                // parameters is put as a plain string, so JSON the caller passes in arrives as an
                // escaped string value rather than a nested object.
                evtData.put("parameters", parameters);
                new AnalyticsEventTask(AnalyticsTracker.this, context)
                        .execute(evtData.toString());
            } catch (JSONException e) {
            }
        }
    }

    public static void trackScreen(Context context, String screen) {
        String[] trackerIds = AppConfig.getTrackerIds(context);
        Tracker[] mTrackers = new Tracker[trackerIds.length];

        for (int i = 0; i < trackerIds.length; i++) {
            mTrackers[i] = GoogleAnalytics.getInstance(context).newTracker(trackerIds[i]);
            // &an sets the app name reported with each hit, taken from the bundle_id resource.
            mTrackers[i].set("&an", context.getString(R.string.bundle_id));

            HitBuilders.HitBuilder effectBuilder = new HitBuilders.ScreenViewBuilder();
            effectBuilder.setCustomDimension(1, AppSettings.getInstance(context).name);
            String customerId = UserPrefs.getCustomerId(context);
            // A customer ID of "0" counts as no customer and leaves dimension 2 unset; an empty
            // registration ID likewise leaves dimension 3 unset.
            if (customerId != null && !customerId.equalsIgnoreCase("0"))
                effectBuilder.setCustomDimension(2, customerId);
            String regId = UserPrefs.getRegId(context);
            if (regId != null && !regId.equalsIgnoreCase(""))
                effectBuilder.setCustomDimension(3, regId);

            // The screen name is set on the tracker through &cd rather than on the builder, and
            // the hit built here picks it up when it is sent.
            mTrackers[i].set("&cd", screen);
            mTrackers[i].send(effectBuilder.build());
        }
    }
}
