/*
 * Dialog button handler that asks the system for one runtime permission, using the permission name
 * and request code fixed at construction. The answer arrives in the activity's permission result
 * callback under that request code.
 */
package app.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final String permission;
    public final Context context;
    public final int requestCode;
    public PermissionRequestListener(String permission, Context context, int requestCode) {
        this.permission = permission;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String[] permission = {this.permission};
        // The context must be an Activity, because any other Context fails this cast.
        ActivityCompat.requestPermissions((Activity) context, permission, requestCode);
    }
}
