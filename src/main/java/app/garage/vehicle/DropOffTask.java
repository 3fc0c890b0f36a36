package app.garage.vehicle;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;

/**
 * Runs the vehicle migration for the detail screen when the vehicle still needs a VIN lookup, and
 * shows the Update Needed dialog with the screen it leads to.
 */
public class DropOffTask extends AsyncTask<Void, Void, Boolean>
{
    private final MyGarageDetailFragment detailView;
    private       Intent                 intent;

    public DropOffTask( MyGarageDetailFragment detailView, VehicleDataStore newVehicle )
    {
        this.detailView = detailView;
    }

    @Override
    protected Boolean doInBackground( Void... params )
    {
        Thread.currentThread().setName( "MyGarageDetailView - migrateVehicle (AsyncTask)" );
        // A null intent means the vehicle was saved as a manual entry, and no dialog is shown.
        intent = detailView.vehicleMigrator.startMigration( detailView.vehicle, "VehicleDropOff" );
        return intent != null;
    }

    @Override
    protected void onPostExecute( Boolean createdIntent )
    {
        if ( createdIntent )
        {
            String message = detailView.getString( R.string.we_need_you_to_update_some_of_your_vehicle_information_ ) + " \n\n" +
                detailView.getString( R.string.notice_you_will_not_be_able_to_create_service_appointments_with_this_vehicle_until_you_perform_this_update_ );
            detailView.vehicleMigrator.showUpdateDialog( message, intent, detailView.migrationProgress );
        }
        detailView.migrationProgress.setVisibility( View.GONE );
        super.onPostExecute( createdIntent );
    }

    @Override
    protected void onPreExecute()
    {
        detailView.migrationProgress.setVisibility( View.VISIBLE );
    }
}
