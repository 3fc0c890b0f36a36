package servicepackages;

import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesDetailActivity;

import app.data.util.AppUtils;
import d.g.a.l;

/**
 * Detail screen callbacks; a() does nothing and b() calls the number held by the activity.
 */
public class DetailActionListener implements l {

    public final ServicePackagesDetailActivity activity;

    public DetailActionListener(ServicePackagesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        AppUtils.callPhoneNumber(activity.phoneNumber, activity.context);
    }
}
