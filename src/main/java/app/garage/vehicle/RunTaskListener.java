package app.garage.vehicle;

import android.content.DialogInterface;

public class RunTaskListener implements android.content.DialogInterface.OnClickListener
{
    private final MyGarageDetailFragment host;

    public RunTaskListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        // Any button of the dialog starts the delete, with a fresh task each time because an
        // AsyncTask runs only once.
        final DeleteVehicleTask deleteVehicleTask = new DeleteVehicleTask( host, null );
        deleteVehicleTask.execute( new Void[0] );
    }
}
