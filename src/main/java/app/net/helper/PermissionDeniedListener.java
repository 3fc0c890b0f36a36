package app.net.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Closes the permission-denied notice; with closeScreen the screen that needed the permission
 * closes too.
 */
public class PermissionDeniedListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final boolean closeScreen;

    public PermissionDeniedListener(Context context, boolean closeScreen) {
        this.context = context;
        this.closeScreen = closeScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (closeScreen) {
            ((Activity) context).finish();
        }
    }
}
