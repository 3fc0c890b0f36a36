package app.garage.vehicle;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;

/**
 * Runs the vehicle migration for the mileage screen when the vehicle still needs a VIN lookup, and
 * shows the Update Needed dialog with the screen it leads to.
 */
public class VinLookupTask extends AsyncTask<Void, Void, Boolean>
{
    private final VehicleMileageActivity activity;
    private       Intent                 intent;

    public VinLookupTask( VehicleMileageActivity activity, VehicleDataStore newVehicle )
    {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground( Void... params )
    {
        Thread.currentThread().setName( "VehicleMileageActivity - migrateVehicle (AsyncTask)" );
        // A null intent means the vehicle was saved as a manual entry, and no dialog is shown.
        intent = activity.mileageHelper.startMigration( activity.vehicle, "VehicleMileageActivity" );
        return intent != null;
    }

    @Override
    protected void onPostExecute( Boolean createdIntent )
    {
        View progress = activity.findViewById( R.id.proVehicleMileageProgress );
        if ( createdIntent )
        {
            String message = activity.getString( R.string.we_need_you_to_update_some_of_your_vehicle_information_ ) + " \n\n" +
                activity.getString( R.string.notice_you_will_not_be_able_to_create_service_appointments_with_this_vehicle_until_you_perform_this_update_ );
            activity.mileageHelper.showUpdateDialog( message, intent, progress );
        }
        progress.setVisibility( View.GONE );
        super.onPostExecute( createdIntent );
    }

    @Override
    protected void onPreExecute()
    {
        activity.findViewById( R.id.proVehicleMileageProgress ).setVisibility( View.VISIBLE );
    }
}
