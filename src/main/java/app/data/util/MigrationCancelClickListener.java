/*
 * Dialog button handler with the same effect as DismissDialogListener: it calls the shared
 * listener's onCancel, then cancels the dialog.
 */
package app.data.util;

import android.content.DialogInterface;

import app.net.helper.ActivityHelper;

public final class MigrationCancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityHelper.migrationListener.onCancel();
        dialog.cancel();
    }
}
