/*
 * Logs the update-odometer press and opens the mileage screen for the host's vehicle. It passes
 * my_garage as the source, plus the vehicle's name and the vehicle itself, and expects results
 * under request code 3.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;

public class UpdateOdometerListener implements android.view.View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public UpdateOdometerListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( final View v )
    {

        AnalyticsTracker.trackEvent( host.context, "My Garage", "schedule_service_guide",
                "button_press", "update_odometer", "" );

        Intent intent = new Intent( host.context, VehicleMileageActivity.class );
        intent.putExtra( "fromWhatActivity", "my_garage" );
        intent.putExtra( "vehicleName", host.vehicle.getName() );
        // The vehicle is placed in the intent as an extra, so its type must be Parcelable or
        // Serializable for putExtra to accept it.
        intent.putExtra( "chosenVehicle",  host.vehicle );
        host.startActivityForResult( intent, 3, null );
    }
}
