/*
 * Listens for broadcasts that carry a type extra. For the value vdo, it refreshes the host's
 * vehicle details with a new fetch task and stops the broadcast reaching later receivers.
 */
package app.garage.vehicle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VideoBroadcastReceiver extends BroadcastReceiver
{
    private final MyGarageDetailFragment vehicle;

    public VideoBroadcastReceiver( MyGarageDetailFragment vehicle )
    {
        this.vehicle = vehicle;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        String selectedType = intent.getStringExtra( "type" );
        // A broadcast without the type extra leaves selectedType null, and this line then throws.
        if (selectedType.equals( "vdo" ))
        {
            final VehicleDetailFetchTask vehicleDetailFetchTask = new VehicleDetailFetchTask( vehicle, null );
            vehicleDetailFetchTask.execute( new String[0] );
            // Aborting takes effect only on ordered broadcasts.
            this.abortBroadcast();
        }
    }
}
