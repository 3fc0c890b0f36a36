package app.garage.vehicle;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;

import com.valvivex.dealerapp.R;

public class PickPhotoFromUserListener implements android.view.View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public PickPhotoFromUserListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( View v )
    {
        AnalyticsTracker.trackEvent( host.context, "My Garage", "my_garage_vehicle_detail",
                "button_press", "set_customer_vehicle_photo", host.analyticsLabel );

        // Choose image from the SD card
        try
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            // The result returns to host under request code 2. If the launch throws, the SD-card
            // alert is shown instead.
            host.startActivityForResult( intent, 2, null );
        }
        catch ( Exception ex )
        {
            String   msg = host.getActivity().getString( R.string.we_can_t_find_an_sd_card_attached_to_use_this_feature_you_must_have_an_sd_card );
            ActivityHelper.showAlert( host.context, null, msg );
        }
    }
}
