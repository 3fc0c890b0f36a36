/*
 * Picks between dialling and browsing for a push message's action button: a non-empty phone number
 * takes the dialling path, and anything else opens the website. Dialling gives way to a toast on
 * devices without telephony, and to a permission request when CALL_PHONE is missing on Android 6.0
 * or later.
 */
package app.dealer.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.data.util.AppUtils;
import app.net.helper.ActivityHelper;

/**
 * The action button of a message with a phone number (its action label) or a website: a phone
 * number is dialled, asking for CALL_PHONE first (request 1, see onRequestPermissionsResult);
 * otherwise the website opens.
 */
public class WebsiteClickListener implements View.OnClickListener {

    public final PushMessageDetailActivity activity;
    public final PushMessage message;

    public WebsiteClickListener(PushMessageDetailActivity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if (message.phone != null && message.phone.length() > 0) {
            // Telephony is checked first, so a device without a phone gets the noPhoneMessage
            // toast and is never asked for CALL_PHONE.
            if (!AppUtils.hasSystemFeature(activity.context, PackageManager.FEATURE_TELEPHONY)) {
                Toast.makeText(activity.context, activity.getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
            } else if (ActivityCompat.checkSelfPermission(activity.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                // Reached when the permission is held or the device is below Android 6.0, where
                // runtime requests don't apply.
                activity.dialPhoneNumber();
            }
        } else {
            ActivityHelper.openWebView(activity.context, message.website, "Push Message Website");
        }
    }
}
