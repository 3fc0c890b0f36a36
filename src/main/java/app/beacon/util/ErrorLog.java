package app.beacon.util;

import android.util.Log;

/**
 * Log calls of the beacon service under one tag. Also imported as app.internal.secure.ErrorLog;
 * this is the one class.
 */
public class ErrorLog {

    public static final String TAG = "EstimoteSDK";

    /** Names the calling thread, e.g. "[BeaconServiceThread] ". */
    public static String prefix() {
        return "[" + Thread.currentThread().getName() + "] ";
    }

    public static void log(String message) {
        Log.d(TAG, prefix() + message);
    }

    public static void log(String message, Throwable error) {
        Log.d(TAG, prefix() + message, error);
    }

    public static void info(String message) {
        Log.i(TAG, prefix() + message);
    }

    public static void warn(String message) {
        Log.w(TAG, prefix() + message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, prefix() + message, error);
    }
}
