/*
 * Dialog button handler that, on any button, has the add/edit screen run runLoadIntentData.
 */
package app.garage.vehicle;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

public class VehicleConfirmListener implements android.content.DialogInterface.OnClickListener
{
    private final VehicleAddEditView view;

    public VehicleConfirmListener( VehicleAddEditView view )
    {
        this.view = view;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        VehicleAddEditView.runLoadIntentData( view );
    }
}
