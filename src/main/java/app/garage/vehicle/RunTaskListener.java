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
        // "Yes" of the drop-off dialog starts the drop-off-only request, with a fresh task each
        // time because an AsyncTask runs only once.
        final DeleteVehicleTask deleteVehicleTask = new DeleteVehicleTask( host, null );
        deleteVehicleTask.execute();
    }
}
