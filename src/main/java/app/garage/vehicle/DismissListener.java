package app.garage.vehicle;

import android.content.DialogInterface;

public class DismissListener implements android.content.DialogInterface.OnClickListener
{

    /**
     * The host argument is not kept. The click only dismisses the dialog.
     */
    public DismissListener( final MyGarageDetailFragment host )
    {
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        dialog.dismiss();
    }
}
