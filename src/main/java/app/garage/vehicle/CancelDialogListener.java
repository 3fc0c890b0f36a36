/*
 * Dialog button handler that cancels the dialog it belongs to, which also runs any cancel listener
 * set on that dialog.
 */
package app.garage.vehicle;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

public class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{

    public CancelDialogListener( final VehicleAddEditView view )
    {
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        dialog.cancel();
    }
}
