/*
 * Opens the camera screen from the VIN input activity. It passes on the source activity name and,
 * when this activity was started for a migration, the migration flag and the vehicle.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

public class OpenCameraListener implements View.OnClickListener
{
    private final VehicleInputVinActivity activity;

    public OpenCameraListener( VehicleInputVinActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        Intent i = new Intent( activity.context, CameraActivity.class );
        i.putExtra( "fromWhatActivity", activity.sourceActivity );
        // Both migration extras are copied only when fromMigration is true; otherwise the camera
        // screen receives neither.
        if ( activity.getIntent().getBooleanExtra( "fromMigration", false ) )
        {
            i.putExtra( "fromMigration", activity.getIntent().getBooleanExtra( "fromMigration", false ) );
            i.putExtra( "vehicle", (Parcelable) activity.getIntent().getParcelableExtra( "vehicle" ) );
        }
        // Started through the activity's context field rather than through the activity itself.
        activity.context.startActivity( i );
    }
}
