/*
 * Records a video from the device camera into a new timestamped MP4 inside the app's external
 * Pictures directory, under a DealerApp folder. The surface callbacks drive the recorder's
 * lifetime. When the preview surface is created, a camera and MediaRecorder are opened and
 * prepared with the surface as preview. When the surface is destroyed, both are released and the
 * prepared flag is cleared. Starting and stopping are left to the record button's
 * VideoCaptureClickListener, which receives this activity and its public recorder fields.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valvivex.dealerapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.net.util.AppSettings;
import app.dealer.ui.VideoCaptureClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoCaptureActivity extends Activity implements SurfaceHolder.Callback{

    public FloatingActionButton recordButton, cancelButton;
    public boolean isRecording, isSaved, isPrepared;
    public MediaRecorder mediaRecorder;
    public Camera camera;
    public File outputFile;
    public SurfaceView cameraView;
    public SurfaceHolder surfaceHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);

        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "DealerApp");

        File mediaFile = null;

        // mkdirs is attempted only when the folder is missing. If it fails, outputFile stays null,
        // and surfaceCreated then skips preparing.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {

            Log.d("VideoCapture", "failed to create directory");

        } else {

            // Names follow VID_yyyyMMdd_HHmmss.mp4, so each launch writes a new file unless two
            // launches fall in the same second.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");

        }

        outputFile = mediaFile;

        cameraView = findViewById(R.id.VideoCaptureCameraView);
        surfaceHolder = cameraView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        recordButton = (FloatingActionButton) findViewById(R.id.VideoCaptureMainButton);
        recordButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AppSettings.getInstance(this).getPrimaryColor())));
        recordButton.setImageResource(R.drawable.baseline_fiber_manual_record_white_24);
        recordButton.setOnClickListener(new VideoCaptureClickListener(this));
        cancelButton = (FloatingActionButton) findViewById(R.id.VideoCaptureCancelButton);
        cancelButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        try {

            // isPrepared is cleared when the surface is destroyed, so a new surface prepares
            // again. Without an output file there is nothing to prepare.
            if(!this.isPrepared && this.outputFile != null) {

                prepareRecorder(this.surfaceHolder.getSurface());

            }

        } catch (IOException | RuntimeException exception) {

            exception.printStackTrace();

        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("GET_URL", "VideoCapture1/2");
        if (this.mediaRecorder != null) {
            // The recorder is reset before release, and the camera is released after it. Nulling
            // both fields makes prepareRecorder open fresh ones next time.
            this.mediaRecorder.reset();
            this.mediaRecorder.release();
        }
        if (this.camera != null) {
            this.camera.release();
        }
        Log.d("GET_URL", "VideoCapture2/2");
        this.mediaRecorder = null;
        this.camera = null;
        this.isPrepared = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    /**
     * The existing camera and recorder are reused if present. The camera is unlocked so
     * MediaRecorder can take it over.
     */
    public final void prepareRecorder(Surface surface) throws IOException {
        if(this.camera == null) {
            this.camera = Camera.open();
            this.camera.unlock();
        }
        if(this.mediaRecorder == null) {
            this.mediaRecorder = new MediaRecorder();
        }
        // The order follows MediaRecorder's state rules: camera and video source before the output
        // format, encoder and video settings after the format, and the output file before prepare.
        // Reordering these calls throws IllegalStateException.
        this.mediaRecorder.setPreviewDisplay(surface);
        this.mediaRecorder.setCamera(this.camera);
        this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        this.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Fixed settings: 512,000 bits per second, 30 frames per second, 640x480.
        this.mediaRecorder.setVideoEncodingBitRate(512000);
        this.mediaRecorder.setVideoFrameRate(30);
        this.mediaRecorder.setVideoSize(640, 480);
        this.mediaRecorder.setOutputFile(this.outputFile.getAbsolutePath());
        Log.d("GET_URL", "VideoCapturePath - " + this.outputFile.getAbsolutePath());
        try {
            // An IllegalStateException from prepare is only printed, and isPrepared is set to true
            // in either case.
            this.mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        this.isPrepared = true;
    }
}
