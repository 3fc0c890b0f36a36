/*
 * Handles a tap on the call button of a service package detail screen. On devices with telephony
 * it logs an analytics event and dials the package's phone number, asking for the call permission
 * first when it is not yet granted. On devices without telephony it shows a toast instead. All
 * data comes from the detail activity passed in, which must already hold the service package.
 */
package servicepackages;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.net.helper.ActivityHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesDetailActivity;

public class CallPhoneClickListener implements View.OnClickListener {

    public final ServicePackagesDetailActivity activity;

    public CallPhoneClickListener(ServicePackagesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Kept as an array because requestPermissions takes an array; index 0 is also the
        // permission checked below.
        String[] permission = new String[]{ Manifest.permission.CALL_PHONE };
        if (AppUtils.hasSystemFeature(activity.context, PackageManager.FEATURE_TELEPHONY))
            if (ContextCompat.checkSelfPermission(activity.context, permission[0]) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AnalyticsTracker.trackEvent(activity.context, "Service Packages", "service_package_detail", "button_press", "dial_phone_number", "id=" + activity.servicePackage.getId() + "/title=" + activity.servicePackage.getTitle());
                ActivityHelper.dial(activity.context, activity.servicePackage.getPhoneNumber(), "Service Packages", "service_package_detail", "action_result", "phone_number_dialed/id=" + activity.servicePackage.getId() + "/title=" + activity.servicePackage.getTitle());
            } else {
                // The request is asynchronous, so this tap does not dial; the outcome arrives in
                // the activity's permission callback under request code 2.
                ActivityCompat.requestPermissions((Activity) activity.context, permission, 2);
            }
        else
            Toast.makeText(activity.context, activity.context.getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
    }
}
