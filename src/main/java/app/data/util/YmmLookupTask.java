/*
 * Runs the year/make/model path of VehicleMigrator.migrateVehicle off the main thread, showing the
 * migrator's loading view until it finishes, then starts the resulting screen. It reads the
 * migrator's vehicle, fromActivity and loadingView fields, so all three must be set before
 * execute().
 */
package app.data.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

public class YmmLookupTask extends AsyncTask {

    public final VehicleMigrator migrator;
    public Intent resultIntent;

    public YmmLookupTask(VehicleMigrator migrator, ProVinCancelListener listener) {
        this.migrator = migrator;
    }

    @Override
    public Boolean doInBackground(Object[] params) {
        Thread.currentThread().setName("MigrationUtils - getYMMData (AsyncTask)");
        // forceJust3Fields is true, so null comes back only when both lookup features are off and
        // the vehicle was saved as a manual entry.
        this.resultIntent = migrator.migrateVehicle(migrator.vehicle, migrator.fromActivity, true);
        return this.resultIntent != null;
    }

    @Override
    public void onPreExecute() {
        this.migrator.loadingView.setVisibility(View.VISIBLE);
        this.migrator.loadingView.bringToFront();
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object value) {
        Boolean result = (Boolean) value;
        // On false (saved as a manual entry) no activity is started; the loading view still goes.
        if (result) {
            migrator.context.startActivity(this.resultIntent);
        }
        this.migrator.loadingView.setVisibility(View.GONE);
        super.onPostExecute(result);
    }
}
