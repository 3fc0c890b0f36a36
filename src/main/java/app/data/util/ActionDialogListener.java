/*
 * Dialog button handler that does nothing but report success to the shared migration listener's
 * onSuccess.
 */
package app.data.util;

import android.content.DialogInterface;

import app.net.helper.ActivityHelper;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityHelper.migrationListener.onSuccess();
    }
}
