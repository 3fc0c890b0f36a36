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
        if ( VehicleAddEditView.isFormValid( this.view ) ) {
            // Saves first. For "empty" or "new" the typed name is sent; otherwise sourceActivity
            // itself is sent as the vehicle name.
            this.view.saveVehicle();
            final Intent intent = new Intent( this.view.context, VehicleNotesActivity.class );
            if (this.view.sourceActivity.equals( "empty" ) || this.view.sourceActivity.equals( "new" )) {
                intent.putExtra( "vehicleName", this.view.vehicleName.getText().toString() );
            } else {
                intent.putExtra( "vehicleName", this.view.sourceActivity );
            }
            this.view.startActivity( intent );
        }
    }
}
