package app.data.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * "OK" of the Update Needed dialog. An intent marked "badVin" means the stored VIN could not be
 * decoded, so the VIN Not Valid choices are shown; any other intent opens the next screen.
 */
public class VinErrorListener implements DialogInterface.OnClickListener {
    public final VehicleMigrator migrator;
    public final Intent nextIntent;
    public final View loadingView;

    public VinErrorListener(VehicleMigrator migrator, Intent nextIntent, View loadingView) {
        this.migrator = migrator;
        this.nextIntent = nextIntent;
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (nextIntent.getBooleanExtra("badVin", false)) {
            // The year/make/model choice shows this view while it looks the vehicle up.
            migrator.loadingView = loadingView;
            migrator.showInvalidVinDialog();
        } else {
            migrator.context.startActivity(nextIntent);
        }
    }
}
