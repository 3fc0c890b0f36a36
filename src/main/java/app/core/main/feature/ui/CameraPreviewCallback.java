package app.core.main.feature.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Parcelable;

import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import app.data.util.AnalyticsTracker;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

/**
 * Hands each preview frame to the scanner. On the first code found the preview stops and the code
 * goes where the scan was started from: the identity (rewards number) or rewards program (QR code)
 * screens get it as their result, a VIN scan opens the VIN entry screen filled with it.
 */
public class CameraPreviewCallback implements Camera.PreviewCallback {

    public final CameraActivity activity;

    public CameraPreviewCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The first width*height bytes of a preview frame are its grey (Y) plane.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        if (activity.scanner.scanImage(barcode) == 0) {
            return;
        }

        activity.previewRunning = false;
        camera.setPreviewCallback(null);
        camera.stopPreview();

        String scanned = null;
        for (Symbol symbol : activity.scanner.getResults()) {
            scanned = symbol.getData();
            break;
        }

        String from = activity.getIntent().getStringExtra("fromWhatActivity");
        if (from.equalsIgnoreCase("from_identity")) {
            Intent result = new Intent();
            result.putExtra("rewardsNumber", scanned);
            activity.setResult(Activity.RESULT_OK, result);
        } else if (from.equalsIgnoreCase("from_rewards_program")) {
            Intent result = new Intent();
            result.putExtra("qr_result", scanned);
            activity.setResult(Activity.RESULT_OK, result);
        } else {
            AnalyticsTracker.trackEvent(activity.context, activity.getScreenTitle(), activity.getActionName(), "action_result", "vin_scan_succeeded", "");
            Intent vinIntent = new Intent(activity.context, VehicleInputVinActivity.class);
            vinIntent.putExtra("fromWhatActivity", "vinReader");
            vinIntent.putExtra("originalActivity", from);
            vinIntent.putExtra("vin", scanned);
            // The migration flag and vehicle go on only when set, as QrActivity passes them.
            if (activity.getIntent().getBooleanExtra("fromMigration", false)) {
                vinIntent.putExtra("fromMigration", true);
                vinIntent.putExtra("vehicle", (Parcelable) activity.getIntent().getParcelableExtra("vehicle"));
            }
            activity.startActivity(vinIntent);
        }
        activity.finish();
    }
}
