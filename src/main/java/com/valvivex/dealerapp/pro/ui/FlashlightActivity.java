/*
 * Turns the device into a flashlight: a full-screen window at full brightness, with the camera
 * flash held in torch mode while the screen is in front. onResume opens the camera and switches
 * the torch on, and onPause turns it off and releases the camera, so the light never outlives the
 * visible screen.
 */
package com.valvivex.dealerapp.pro.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import com.facebook.appevents.AppEventsLogger;

import java.util.List;

public class FlashlightActivity extends AppCompatActivity {
    public Camera camera = null;
    public Camera.Parameters parameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.pro_flashlight_activity);
        AppEventsLogger.newLogger(this).logEvent("Flashlight", null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1.0f is full brightness for this window only, overriding the system setting while the
        // screen is shown.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened on each resume, since onPause releases the camera.
        try {
            // Any failure, such as a busy camera or missing torch support, is caught and printed,
            // and the screen stays open without light. If opening succeeded, the camera field is
            // set even when a later step fails, so onPause still releases it.
            this.camera = Camera.open();
            this.parameters = this.camera.getParameters();
            Log.d("TEST", this.parameters.getFlashMode());
            this.parameters.setFlashMode("torch");
            List<String> modes = this.parameters.getSupportedFlashModes();
            for (int i = 0; modes.size() > i; i++) {
                Log.d("TEST", (String) modes.get(i));
            }
            this.camera.setParameters(this.parameters);
            Log.d("TEST", this.parameters.getFlashMode());
            this.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Skipped when onResume never got a camera. Otherwise flash is set off before release, so
        // the torch does not stay lit.
        if (this.camera != null) {
            this.parameters = this.camera.getParameters();
            this.parameters.setFlashMode("off");
            this.camera.setParameters(this.parameters);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        super.onPause();
    }
}
