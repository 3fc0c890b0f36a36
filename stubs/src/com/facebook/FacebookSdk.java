// Stands in for the Facebook SDK's com.facebook.FacebookSdk (not served): only the members the
// app calls. Initialising keeps the application context; nothing is sent anywhere.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.d("FacebookSdk", "sdkInitialize");
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
