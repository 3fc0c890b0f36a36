package com.valvivex.dealerapp.pro.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valvivex.dealerapp.R;

import app.net.AppConfig;
import app.net.helper.ActivityHelper;

public class QrActivity extends AppCompatActivity
{
    static
    {
        // Loaded once when the class is initialized. If the library is absent, loading the class
        // would fail with UnsatisfiedLinkError, so the error is caught.
        try {
            System.loadLibrary("iconv");
        } catch (UnsatisfiedLinkError e) {
            // Absent where zbar's native decoder is replaced by ZXing, which does not need it.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_vinreader);

        ImageView backgroundImageView = findViewById(R.id.proVinReaderBackground);
        TextView vinReaderInstructions = findViewById(R.id.proVinReaderInstructions);

        Bitmap background = AppConfig.getBackgroundBitmap(this);
        backgroundImageView.setImageBitmap(background);

        // The "fromWhatActivity" extra must be present because it is compared without a null
        // check. Only "inventory", in any case, gets the window-sticker wording.
        if (getIntent().getStringExtra("fromWhatActivity").equalsIgnoreCase("inventory"))
        {
            vinReaderInstructions.setText("Please scan the VIN (Vehicle Identification Number) barcode possibly found on the window sticker. Otherwise, VIN will be either on the dashboard on the driver's side or on the door post of the driver's side door.\n\nIt is 17 characters in length.");
        }
        else
        {
            vinReaderInstructions.setText("Please scan your VIN (Vehicle Identification Number) barcode found on the dashboard on the driver's side or on the door post of the driver's side door.\n\nIt is 17 characters in length.");
        }

        ActivityHelper.setupActionBar(this, true, "Vin Scanner");

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button scanVinButton = findViewById(R.id.scanButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            Intent parentIntent = new Intent(this, ActionBarTabs.class);
            startActivityForResult(parentIntent, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Expects one result, or none if the request was interrupted; only the camera permission is requested.
        if (grantResults.length == 0)
        {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            openCamera();
        }
        else
        {
            ActivityHelper.handlePermissionDenied(this, requestCode, permissions[0], false);
        }
    }

    /**
     * Opens the camera activity and closes this one.
     */
    public final void openCamera()
    {
        //Open the camera
        Intent cameraIntent = new Intent();
        cameraIntent.setClass(this, CameraActivity.class);

        //Pass along the originating activity
        cameraIntent.putExtra("fromWhatActivity", getIntent().getStringExtra("fromWhatActivity"));

        //If this came from a migration, pass the migration flag and the vehicle along too
        if (getIntent().getBooleanExtra("fromMigration", false))
        {
            // The migration flag and vehicle are forwarded only when the flag is true.
            cameraIntent.putExtra("fromMigration", getIntent().getBooleanExtra("fromMigration", false));
            cameraIntent.putExtra("vehicle", (Parcelable) getIntent().getParcelableExtra("vehicle"));
        }

        startActivity(cameraIntent);

        // Finishing here means backing out of the camera does not return to this screen.
        finish();
    }

    public void startScanner(View V)
    {
        // Below API 23 the camera permission is granted at install, so the camera opens directly.
        // The request uses code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            //Run-time permission request must be called and the result caught
            String[] permissions = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        else
        {
            openCamera();
        }
    }
}
