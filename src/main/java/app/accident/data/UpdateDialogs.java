/*
 * Holds shared update-check state in static fields and shows the restart prompt. appContext must
 * be set before showUpdateDialog builds its dialog.
 */
package app.accident.data;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.concurrent.TimeUnit;

public class UpdateDialogs {

    /**
     * 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static boolean updateRequired;
    public static Context appContext;
    public static View loadingView;

    /**
     * The buttons go to RestartClickListener and NotNowClickListener; this method returns without
     * waiting for a choice.
     */
    public static void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Update Required");
        builder.setMessage("There is an update available for this app. A restart is required to apply " +
                "updates. Would you like to restart?")
                .setPositiveButton("Restart", new RestartClickListener())
                .setNegativeButton("Not Now", new NotNowClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static boolean isUpdateRequired() {
        return updateRequired;
    }

    /**
     * Returns the stored view, or null when none is set.
     */
    public static View getLoadingView() {
        if (loadingView != null) {
            return loadingView;
        }
        return null;
    }
}
