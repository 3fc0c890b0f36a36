/*
 * Background task that asks the add/edit screen's migrator for a migration intent for the chosen
 * vehicle, showing the progress bar while it runs. When an intent comes back, it shows an update
 * dialog with it; the bar is hidden in either case.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

public class MigrateVehicleTask extends AsyncTask<Void, Integer, Boolean>
{

    private final VehicleAddEditView view;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs on the main
     * thread after doInBackground returns.
     */
    private       Intent             intent;

    public MigrateVehicleTask( VehicleAddEditView view, VehicleConfirmListener vehicleConfirmListener )
    {
        this.view = view;
    }

    @Override
    protected Boolean doInBackground( Void... params )
    {
        // Renames the pool thread for debugging; the name stays on that thread after the task
        // ends.
        Thread.currentThread().setName( "VehicleAddEditView - migrateVehicle (AsyncTask)" );
        intent = view.vehicleMigrator.startMigration( VehicleAddEditView.getChosenVehicle(view), "VehicleAddEditView" );
        // True exactly when the migrator returned an intent; a null intent skips the dialog.
        return (intent != null) ? true : false;
    }

    @Override
    protected void onPostExecute( Boolean createdIntent )
    {
        if ( createdIntent )
        {
            String   message = view.getString( R.string.we_need_you_to_update_some_of_your_vehicle_information_ ) + " \n\n" +
                view.getString( R.string.notice_you_will_not_be_able_to_create_service_appointments_with_this_vehicle_until_you_perform_this_update_ );
            view.vehicleMigrator.showUpdateDialog( message, intent, view.progressBar );
        }
        // The bar is hidden here even after it has been passed to showUpdateDialog.
        view.progressBar.setVisibility( View.GONE );
        super.onPostExecute( createdIntent );
    }

    @Override
    protected void onPreExecute()
    {
        view.progressBar.setVisibility( View.VISIBLE );
    }
}
