/*
 * Scanner screen that shows a legacy Camera preview and configures a ZBar ImageScanner for reading
 * a VIN or an identity code. onCreate opens the camera, turns its flash off, builds a
 * CameraPreview with the shared preview and autofocus callbacks, and picks the analytics name from
 * the fromWhatActivity extra. The camera and previewRunning fields are shared with onPause and
 * onResume. onPause releases the camera and clears the flag, and onResume reopens the camera only
 * when both show it was released. startPreviewIfPending starts the preview, feeds frames to
 * previewCallback and triggers autofocus, but only when previewPending is set.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.core.main.feature.common.camera.CameraPreview;
import app.core.main.feature.ui.VinEnterClickListener;
import app.core.main.feature.ui.CameraPendingRunnable;
import app.core.main.feature.ui.CameraPreviewCallback;
import app.dealer.ui.CameraFocusCallback;
import com.facebook.appevents.AppEventsLogger;

import net.sourceforge.zbar.ImageScanner;

public class CameraActivity extends AppCompatActivity {
    /**
     * Null when opening failed in onCreate or after onPause released the camera.
     */
    public Camera camera;
    /**
     * startPreviewIfPending acts only while this is true, and it clears the flag so each request
     * starts the preview once.
     */
    public boolean previewPending = false;
    /**
     * Starts true so that, when the camera failed to open in onCreate, onResume does not retry.
     * onPause sets it false so the next onResume reopens the camera.
     */
    public boolean previewRunning = true;
    public Handler handler;
    public ImageScanner scanner;
    /**
     * These callbacks are created at field initialization, before onCreate, and the same instances
     * are reused by every CameraPreview built in onCreate or onResume.
     */
    public Runnable pendingRunnable = new CameraPendingRunnable(this);
    public Camera.PreviewCallback previewCallback = new CameraPreviewCallback(this);
    public Camera.AutoFocusCallback autoFocusCallback = new CameraFocusCallback(this);
    public Context context;

    @Override
    public void onBackPressed() {
        AnalyticsTracker.trackEvent(this.context, getScreenTitle(), getActionName(), "action_result", "vin_scan_cancelled", "");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pro_vinreader_camera);
        Button vinButton = (Button) findViewById(R.id.proVinReaderEnterVinButton);
        ActivityHelper.setupActionBar(this, true, null);
        vinButton.setOnClickListener(new VinEnterClickListener(this));
        this.context = this;
        try {
            // Camera.open() opens the first back-facing camera. Any exception it throws, for
            // example when another app holds the camera, leaves the field null instead of
            // crashing.
            this.camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            this.camera = null;
        }
        this.handler = new Handler();
        // The intent must carry fromWhatActivity. It is compared case-insensitively here, but
        // case-sensitively in getActionName and getScreenTitle.
        if (getIntent().getStringExtra("fromWhatActivity").equalsIgnoreCase("from_identity")) {
            // Identity scans hide the manual VIN entry button.
            vinButton.setVisibility(View.GONE);
            String identityLabel = AppSettings.getInstance(this.context).identityLabel;
            // A null or empty configured label falls back to the rewardsNumber string resource,
            // giving for example "<rewardsNumber> Scanner".
            if (identityLabel == null || identityLabel.length() <= 0) {
                AnalyticsTracker.trackScreen(this, getString(R.string.rewardsNumber) + " Scanner");
                AppEventsLogger.newLogger(this).logEvent(getString(R.string.rewardsNumber) + " Scanner", null);
            } else {
                AnalyticsTracker.trackScreen(this, identityLabel + " Scanner");
                AppEventsLogger.newLogger(this).logEvent(identityLabel + " Scanner", null);
            }
        } else {
            AnalyticsTracker.trackScreen(this, "VIN Scanner");
            AppEventsLogger.newLogger(this.context).logEvent("VIN Scanner", null);
        }
        // Flash is switched off only when a camera was actually opened and the device reports a
        // flash.
        if (this.camera != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setFlashMode("off");
            this.camera.setParameters(parameters);
        }
        this.scanner = new ImageScanner();
        this.scanner.setConfig(0, 256, 3);
        this.scanner.setConfig(0, 257, 3);
        // Without a camera (busy or missing) no preview is shown; manual VIN entry stays.
        if (this.camera != null) {
            CameraPreview preview = new CameraPreview(this, this.camera, this.previewCallback, this.autoFocusCallback);
            ((RelativeLayout) findViewById(R.id.cameraPreview)).addView(preview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // This starts the preview only if previewPending was already set by this point. Otherwise
        // it does nothing.
        startPreviewIfPending();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button opens ActionBarTabs with request code 0 and still falls through
        // to super.
        if (item.getItemId() == android.R.id.home) {
            startActivityForResult(new Intent(this, ActionBarTabs.class), 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the camera so other apps can open it. The preview callback is detached first, and
     * nulling the field makes a second pause skip this block; onResume opens it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.camera != null) {
            this.previewRunning = false;
            this.camera.setPreviewCallback(null);
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * Opens the camera again that onPause released, on a new preview, so scanning goes on.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The camera is reopened only after onPause released it. If open fails, previewRunning
        // stays false, so the next resume tries again.
        if (this.camera == null && !this.previewRunning) {
            try {
                this.camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.previewRunning = true;
            RelativeLayout previewFrame = (RelativeLayout) findViewById(R.id.cameraPreview);
            // Drops the old preview view, which was bound to the released Camera object, before
            // adding one bound to the new camera.
            previewFrame.removeAllViews();
            previewFrame.addView(new CameraPreview(this, this.camera, this.previewCallback, this.autoFocusCallback), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public final String getActionName() {
        // Only the exact value "inventory" selects the inventory action. Every other value,
        // including "from_identity", reports as My Garage.
        if (getIntent().getStringExtra("fromWhatActivity").equals("inventory")) {
            return "inventory_vin_processing";
        }
        return "my_garage_vin_processing";
    }

    public final String getScreenTitle() {
        if (getIntent().getStringExtra("fromWhatActivity").equals("inventory")) {
            return "Inventory - VIN Processing";
        }
        return "My Garage - VIN Processing";
    }

    /**
     * The caller must ensure camera is non-null while previewPending is true, because the camera
     * is used here without a check.
     */
    public void startPreviewIfPending() {
        if (this.previewPending) {
            this.previewPending = false;
            this.camera.setPreviewCallback(this.previewCallback);
            this.camera.startPreview();
            this.previewRunning = true;
            // Camera.autoFocus is only valid while a preview is running, so it is called after
            // startPreview.
            this.camera.autoFocus(this.autoFocusCallback);
        }
    }
}
