package app.cloud;

import java.util.UUID;

import app.http.HttpError;

/**
 * The beacon vendor's cloud account (app id and token) and its beacon look-up. The cloud is not
 * rebuilt: the app never sets the credentials, and a look-up answers 401 (unauthorized).
 */
public class AppCredentials {

    public static final AppCredentials instance = new AppCredentials();

    public String appId;
    public String appToken;

    public static AppCredentials getInstance() {
        return instance;
    }

    /** Would return the BeaconInfo of a secure beacon; the stand-in always fails with 401. */
    public void fetchBeaconInfo(UUID proximityUUID, int major, int minor, ResponseCallback callback) {
        callback.onFailure(new HttpError(401));
    }
}
