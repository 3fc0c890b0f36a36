package app.beacon.sdk.analytics.upload;

import java.util.List;

import app.beacon.util.ErrorLog;
import app.cloud.AppCredentials;

/**
 * Gate and stand-in for the beacon vendor's cloud analytics (not rebuilt). Uploading and the
 * cloud look-ups need the app id and token in AppCredentials, which the app never sets, so
 * isConfigured() stays false and callers skip their cloud work. Records handed over anyway are
 * only logged. Also imported as app.cloud.TelemetryUploader; this is the one class.
 */
public class TelemetryUploader {

    public static final TelemetryUploader instance = new TelemetryUploader();

    public static TelemetryUploader getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return instance.isConfigured();
    }

    public boolean isConfigured() {
        AppCredentials credentials = AppCredentials.getInstance();
        return credentials.appId != null && credentials.appToken != null;
    }

    public void upload(List records) {
        ErrorLog.info("Dropping " + records.size() + " telemetry records: no analytics upload in this build");
    }
}
