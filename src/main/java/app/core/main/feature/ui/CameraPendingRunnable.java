package app.core.main.feature.ui;

import com.valvivex.dealerapp.pro.ui.CameraActivity;

/**
 * Posted one second after each focus attempt: focuses again while the preview runs, so the camera
 * keeps refocusing as the code is moved into view.
 */
public class CameraPendingRunnable implements Runnable {

    public final CameraActivity activity;

    public CameraPendingRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.previewRunning) {
            activity.camera.autoFocus(activity.autoFocusCallback);
        }
    }
}
