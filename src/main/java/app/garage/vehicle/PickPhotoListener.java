package app.garage.vehicle;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;

public class PickPhotoListener implements android.view.View.OnClickListener
{
    private final VehicleAddEditView view;

    public PickPhotoListener( VehicleAddEditView view )
    {
        this.view = view;
    }

    @Override
    public void onClick( View v )
    {
        AnalyticsTracker.trackEvent( view.context, view.screenName, view.analyticsScreen, "button_press", "set_customer_vehicle_photo", view.analyticsLabel );

        // The picker opens only when the form is valid. Otherwise the tap only records the
        // analytics event.
        if ( VehicleAddEditView.isFormValid(view))
        {
            // Choose image from the SD card
            try
            {
                int sdkVersion = Build.VERSION.SDK_INT;
                Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                // Request code 1. Any exception while starting the picker, such as no app handling
                // ACTION_PICK, shows the SD-card alert instead.
                view.startActivityForResult( intent, 1 );
            }
            catch (Exception ex)
            {
                String   msg = view.getString( R.string.we_can_t_find_an_sd_card_attached_to_use_this_feature_you_must_have_an_sd_card );
                ActivityHelper.showAlert( view.context, null, msg );
            }
        }
    }
}
