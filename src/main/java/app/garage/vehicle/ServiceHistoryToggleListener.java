/*
 * Flips the completed flag of the shown service history entry, saves it to the database and then
 * opens the service history list for the same customer vehicle.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryDetailActivity;

public class ServiceHistoryToggleListener implements View.OnClickListener
{
    private final ServiceHistoryDetailActivity activity;

    public ServiceHistoryToggleListener( ServiceHistoryDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        activity.database.open();
        activity.database.loadServiceHistory( activity.serviceHistory );
        // Matching ignores case, so TRUE becomes false; a value that is neither word is written
        // back unchanged, and a null value throws.
        if (activity.serviceHistory.getCompleted().equalsIgnoreCase( "true" ))
        {
            activity.serviceHistory.setCompleted( "false" );
        }
        else if (activity.serviceHistory.getCompleted().equalsIgnoreCase( "false" ))
        {
            activity.serviceHistory.setCompleted( "true" );
        }
        activity.database.updateServiceHistory( activity.serviceHistory );
        // Closes the underlying database field directly once the update is done.
        activity.database.database.close();

        Intent serviceHistoryIntent = new Intent( activity, ServiceHistoryActivity.class );

        serviceHistoryIntent.putExtra( "customerVehicleId", activity.serviceHistory.getCustomerVehicleId() );

        activity.startActivityForResult( serviceHistoryIntent, 0 );
    }
}
