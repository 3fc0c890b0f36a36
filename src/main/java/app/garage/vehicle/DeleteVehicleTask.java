package app.garage.vehicle;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;

import app.data.util.DealerApiClient;
import app.net.helper.ActivityHelper;
import app.storage.VehicleDataSource;

/**
 * Started by "Yes" in the drop-off dialog of the detail screen: asks the dealer's server for a
 * drop-off of the vehicle without an appointment. On success the new drop-off id is stored with
 * the vehicle, marked pending, and the screen is loaded again.
 */
public class DeleteVehicleTask extends AsyncTask<Void, Void, String[]>
{
    private final MyGarageDetailFragment detailView;

    public DeleteVehicleTask( MyGarageDetailFragment detailView, VehicleDataStore newVehicle )
    {
        this.detailView = detailView;
    }

    @Override
    protected void onPreExecute()
    {
        detailView.migrationProgress.setVisibility( View.VISIBLE );
    }

    @Override
    protected String[] doInBackground( Void... params )
    {
        Thread.currentThread().setName( "MyGarageDetailView - dropOffOnly (AsyncTask)" );
        String response = DealerApiClient.submitDropOffOnly( detailView.context, detailView.vehicle );
        return DealerApiClient.parseResponseIds( response );
    }

    @Override
    protected void onPostExecute( String[] result )
    {
        detailView.migrationProgress.setVisibility( View.GONE );
        // result[0] is the success flag and result[1] the new vehicle_drop_off_id.
        if ( "true".equalsIgnoreCase( result[0] ) && result[1] != null )
        {
            VehicleDataSource dataSource = new VehicleDataSource( detailView.context );
            dataSource.openDatabase();
            dataSource.setCurrentDropoffId( detailView.vehicle, result[1] );
            dataSource.setDropoffStatus( detailView.vehicle, "pending" );
            dataSource.release();
            new VehicleLoadTask( detailView, null ).execute();
        }
        else
        {
            ActivityHelper.showAlert( detailView.context, null, detailView.getString( R.string.your_drop_off_could_not_be_sent_please_try_again_later ) );
        }
    }
}
