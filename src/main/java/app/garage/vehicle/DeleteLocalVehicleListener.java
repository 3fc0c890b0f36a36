/*
 * Confirms deletion of the host's vehicle from local storage. It deletes the vehicle, shows a
 * toast, releases the data source, opens the main tabs on the garage tab and finishes the current
 * activity.
 */
package app.garage.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.storage.VehicleDataSource;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

public class DeleteLocalVehicleListener implements android.content.DialogInterface.OnClickListener
{
    final MyGarageDetailFragment host;
    final VehicleDataSource      repository;

    public DeleteLocalVehicleListener( final MyGarageDetailFragment host, final VehicleDataSource repository )
    {
        this.host = host;
        this.repository = repository;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        try
        {
            // An IllegalStateException from the first delete is logged and the delete runs once
            // more; if that throws too, the exception propagates and nothing below runs.
            repository.deleteVehicle( host.vehicle );
        } catch ( IllegalStateException e )
        {
            Log.d( "TEST", "Caught illegal state exeption" );
            repository.deleteVehicle( host.vehicle );
        }

        Toast.makeText( host.context, R.string.your_vehicle_has_been_deleted_, Toast.LENGTH_LONG ).show();

        repository.release();

        Intent intent = new Intent( host.context, ActionBarTabs.class );
        // The tab is passed as the string my_garage here.
        intent.putExtra( "tab", "my_garage" );
        host.startActivity( intent, null );

        host.getActivity().finish();
    }
}
