/*
 * Shows a single image downloaded from the imageUrl extra, with a progress bar in the layout.
 * Across a configuration change the current bitmap is kept through
 * onRetainCustomNonConfigurationInstance and put back into the view at once. The download still
 * starts again on every onCreate.
 */
package com.valvivex.dealerapp.pro.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.helper.ActivityHelper;
import app.core.main.feature.ui.ImageDownloadTask;

public class ImageActivity extends AppCompatActivity {
    public Bitmap bitmap;
    public ImageView imageView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_image_activity);
        ActivityHelper.setupActionBar(this, false, null);
        this.imageView = (ImageView) findViewById(R.id.ImageActivityImage);
        this.progressBar = (ProgressBar) findViewById(R.id.ImageActivityProgressBar);
        if (savedInstanceState != null) {
            // A non-null savedInstanceState also occurs after the process was recreated, and then
            // this returns null, leaving the view empty until the download finishes.
            this.bitmap = (Bitmap) getLastCustomNonConfigurationInstance();
            this.imageView.setImageBitmap(this.bitmap);
        }
        // The download runs on every create, even when a retained bitmap was already restored.
        new ImageDownloadTask(this, null).execute(new String[]{getIntent().getStringExtra("imageUrl")});
    }

    /**
     * Keeps the current bitmap, which may be null, across configuration changes so recreation
     * doesn't blank the image.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return this.bitmap;
    }
}
