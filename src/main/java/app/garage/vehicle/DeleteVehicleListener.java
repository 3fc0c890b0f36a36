/*
 * Confirms deletion of the vehicle chosen in the add/edit screen. It logs the press, deletes the
 * vehicle through the screen's data source, shows a toast, opens the main tabs and finishes the
 * screen.
 */
package app.garage.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

public class DeleteVehicleListener implements android.content.DialogInterface.OnClickListener
{

    private final VehicleAddEditView view;

    public DeleteVehicleListener( final VehicleAddEditView view )
    {
        this.view = view;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        AnalyticsTracker.trackEvent( view.context, view.analyticsCategory, view.analyticsScreen, "button_press", "delete",
                view.analyticsDetails );

        final Vehicle vehicle = view.chosenVehicle;

        // The database is opened before the delete and released after it; an IllegalStateException
        // from the first delete leads to one retry, and if the retry also throws, release and
        // everything after it are skipped.
        view.dataSource.openDatabase();
        try
        {
            view.dataSource.deleteVehicle( vehicle );
        }
        catch (IllegalStateException e)
        {
            view.dataSource.deleteVehicle( vehicle );
        }
        view.dataSource.release();

        Toast.makeText( view.context, R.string.your_vehicle_has_been_deleted_, Toast.LENGTH_LONG ).show();

        Intent intent = new Intent( view.context, ActionBarTabs.class );
        // The tab is passed as the int 3 here.
        intent.putExtra( "tab", 3 );

        view.startActivity( intent );
        view.finish();
    }
}
