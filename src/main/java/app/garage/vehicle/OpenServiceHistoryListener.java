/*
 * Click handler for the detail screen's service history button that opens ServiceHistoryActivity
 * for the fragment's current vehicle, passing the vehicle's customer vehicle id and name as
 * extras.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.mygarage.ServiceHistoryActivity;

/**
 * The detail screen's service history button: lists the vehicle's service records.
 */
public class OpenServiceHistoryListener implements View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public OpenServiceHistoryListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( View v )
    {
        Intent intent = new Intent( host.context, ServiceHistoryActivity.class );
        // This is the same id ServiceHistoryTask counts records under before it attaches this
        // listener.
        intent.putExtra( "customerVehicleId", host.vehicle.getCustomerVehicleId() );
        intent.putExtra( "vehicleName", host.vehicle.getName() );
        // The null argument means no launch options bundle.
        host.startActivity( intent, null );
    }
}
