package app.core.main.shared.ui;

import android.content.Context;

import app.net.UserPrefs;

public class PushRegistrationHelper {

    /**
     * True once a push registration id (regId) has been saved.
     */
    public static boolean isPushRegistered(Context context) {
        return UserPrefs.getRegId(context).length() > 0;
    }
}
