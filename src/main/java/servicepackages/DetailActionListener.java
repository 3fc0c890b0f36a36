package servicepackages;

import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesDetailActivity;

import app.data.util.AppUtils;
import com.squareup.picasso.Callback;

/**
 * Detail screen callbacks; onSuccess() does nothing and onError() calls the number held by the activity.
 */
public class DetailActionListener implements Callback {

    public final ServicePackagesDetailActivity activity;

    public DetailActionListener(ServicePackagesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        AppUtils.callPhoneNumber(activity.phoneNumber, activity.context);
    }
}
