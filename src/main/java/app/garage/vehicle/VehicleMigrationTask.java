package app.garage.vehicle;

import android.content.Context;
import android.view.View;

import app.network.tasks.SendVehicleMessageTask;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

// Once the vehicle has been sent, continues navigation from the add/edit screen
// and hides its progress bar
public class VehicleMigrationTask extends SendVehicleMessageTask
{
    private final VehicleAddEditView view;

    public VehicleMigrationTask( VehicleAddEditView view, Vehicle vehicle, Context context )
    {
        super( vehicle, context );
        this.view = view;
    }

    @Override
    public void onPostExecute( Void voidPlaceholder )
    {
        // Runs the base task's completion first, then navigates, then hides the progress bar, all
        // on the UI thread.
        super.onPostExecute( voidPlaceholder );
        VehicleAddEditView.runShowNextScreen( this.view );
        view.progressBar.setVisibility( View.GONE );
    }
}
