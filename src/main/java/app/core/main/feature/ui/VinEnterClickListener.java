/*
 * Starts manual VIN entry from the scanner. A tap logs a manual-entry event and opens
 * VehicleInputVinActivity with the scanner's own "fromWhatActivity" source and "entryType"
 * "manualEntry". The migration flag and vehicle are passed on only when the scanner's intent has
 * the flag set, and then the scanner finishes.
 */
package app.core.main.feature.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import app.data.util.AnalyticsTracker;

/**
 * "Enter VIN" on the scanner: leaves the camera for manual VIN entry from the same source.
 */
public class VinEnterClickListener implements View.OnClickListener {

    public final CameraActivity activity;

    public VinEnterClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, activity.getScreenTitle(), activity.getActionName(), "button_press", "manual_vin_entry", "");
        Intent intent = new Intent(activity.context, VehicleInputVinActivity.class);
        // A successful scan sends "vinReader" as the source and puts the origin under
        // "originalActivity", but here the origin itself is passed on as the source.
        intent.putExtra("fromWhatActivity", activity.getIntent().getStringExtra("fromWhatActivity"));
        intent.putExtra("entryType", "manualEntry");
        if (activity.getIntent().getBooleanExtra("fromMigration", false)) {
            intent.putExtra("fromMigration", true);
            intent.putExtra("vehicle", (Parcelable) activity.getIntent().getParcelableExtra("vehicle"));
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
