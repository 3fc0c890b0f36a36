package app.data.util;

import android.content.DialogInterface;

/**
 * "Not Now" of the Update Needed dialog: closes it and leaves the vehicle as it is.
 */
public class ProVinCancelListener implements DialogInterface.OnClickListener {
    // The migrator is not needed: the dialog is only closed.
    public ProVinCancelListener(VehicleMigrator migrator) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
