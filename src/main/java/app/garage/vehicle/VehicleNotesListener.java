/*
 * When the add/edit screen's input validates, saves the vehicle and opens the notes screen with
 * the saved vehicle name; input that fails validation opens nothing.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleNotesActivity;

public class VehicleNotesListener implements android.view.View.OnClickListener {

    private final VehicleAddEditView view;

    public VehicleNotesListener( VehicleAddEditView view ) {
        this.view = view;
    }

    @Override
    public void onClick( View v ) {
        if ( VehicleAddEditView.runValidateInput( this.view ) ) {
            // Saves first, then sends the name the vehicle was saved under.
            this.view.saveVehicle();
            final Intent intent = new Intent( this.view.context, VehicleNotesActivity.class );
            intent.putExtra( "vehicleName", this.view.savedVehicleName );
            this.view.startActivity( intent );
        }
    }
}
