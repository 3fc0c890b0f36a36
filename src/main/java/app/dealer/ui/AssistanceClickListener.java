/*
 * A tap on a roadside-assistance row ends in one of three ways. A device without telephony gets a
 * toast. On API 23 and up without CALL_PHONE, the permission is requested. Otherwise the row's
 * number is called at once.
 */
package app.dealer.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.RoadsideAssistanceActivity;

import app.data.util.AppUtils;

/**
 * A tap on a roadside-assistance row calls its number. Without CALL_PHONE the permission is asked
 * first (request 1); the activity then calls the row kept in selectedIndex.
 */
public class AssistanceClickListener implements AdapterView.OnItemClickListener {

    public final RoadsideAssistanceActivity activity;

    public AssistanceClickListener(RoadsideAssistanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before any check, so a later permission result can still tell
        // which row to call.
        activity.selectedIndex = position;
        // Without telephony no call is tried and no permission is asked for.
        if (!AppUtils.hasSystemFeature(activity.context, PackageManager.FEATURE_TELEPHONY)) {
            Toast.makeText(activity.context, activity.getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
        } else if (ActivityCompat.checkSelfPermission(activity.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request goes through activity.activity with request code 1. The call waits for
            // that result and is not made here.
            ActivityCompat.requestPermissions(activity.activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            // Reached when the permission is held or the API is below 23, where runtime permission
            // requests do not exist.
            activity.callAssistance(position);
        }
    }
}
