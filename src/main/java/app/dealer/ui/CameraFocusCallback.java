/*
 * When an autofocus attempt finishes, whether or not it succeeded, the activity's pending runnable
 * is posted to its handler to run one second later.
 */
package app.dealer.ui;

import android.hardware.Camera;

import com.valvivex.dealerapp.pro.ui.CameraActivity;

public class CameraFocusCallback implements Camera.AutoFocusCallback {

    public final CameraActivity activity;

    public CameraFocusCallback(CameraActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        activity.handler.postDelayed(activity.pendingRunnable, 1000);
    }
}
