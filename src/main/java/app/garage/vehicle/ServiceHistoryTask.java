package app.garage.vehicle;

import android.os.AsyncTask;
import android.view.View;

import app.storage.ServiceHistoryDao;

/**
 * Looks up whether the vehicle has service history records. The detail screen's service history
 * button is shown, and opens the list, only when it has.
 */
public class ServiceHistoryTask extends AsyncTask<Void, Void, Boolean>
{
    private final MyGarageDetailFragment detailView;

    public ServiceHistoryTask( MyGarageDetailFragment detailView, VehicleDataStore newVehicle )
    {
        this.detailView = detailView;
    }

    @Override
    protected Boolean doInBackground( Void... params )
    {
        Thread.currentThread().setName( "MyGarageDetailView - loadServiceHistory (AsyncTask)" );
        ServiceHistoryDao dao = new ServiceHistoryDao( detailView.context );
        dao.open();
        // Records are kept under the vehicle's customer vehicle id.
        int count = dao.findByName( detailView.vehicle.getCustomerVehicleId() ).size();
        dao.helper.close();
        return count > 0;
    }

    @Override
    protected void onPostExecute( Boolean hasHistory )
    {
        if ( hasHistory )
        {
            detailView.serviceHistoryButton.setOnClickListener( new OpenServiceHistoryListener( detailView ) );
            detailView.serviceHistoryButton.setVisibility( View.VISIBLE );
        }
        else
        {
            detailView.serviceHistoryButton.setVisibility( View.GONE );
        }
    }
}
