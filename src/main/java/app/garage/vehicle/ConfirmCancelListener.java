/*
 * Dialog button handler that cancels the dialog on any button, firing its cancel listener if one
 * is set.
 */
package app.garage.vehicle;

import android.content.DialogInterface;

public class ConfirmCancelListener implements android.content.DialogInterface.OnClickListener
{

    public ConfirmCancelListener( final MyGarageDetailFragment host )
    {
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        dialog.cancel();
    }
}
