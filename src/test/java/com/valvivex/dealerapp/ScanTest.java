/*
 * Tests the scan flow end to end under Robolectric by building NV21 preview frames from
 * ZXing-encoded text and handing them straight to the camera screen's preview callback. `frame`
 * renders a code into the grey plane at the camera's own preview size, and `scan` opens the camera
 * screen from a request intent and feeds it one such frame. Each test reaches the camera from a
 * different caller and checks where the decoded text lands. For the VIN entry that is the started
 * intent, for the profile it is a result fed back with `receiveResult`, and for the reward screen
 * it is that screen's own result intent.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.QrActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import app.net.UserPrefs;

/**
 * Scanning: the camera screen decodes a barcode or QR code from a preview frame and hands it to
 * the screen that asked. The frames are the host's: rendered from a code ZXing made.
 */
public class ScanTest extends AppTest {

    /**
     * A preview frame (NV21: the grey plane, then neutral colour) showing the code.
     */
    static byte[] frame(String text, BarcodeFormat format, Camera.Size size) throws Exception {
        // Encoding at the preview's width and height makes the code fill the whole frame, so the
        // module grid maps one-to-one onto luma pixels.
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width, size.height);
        // NV21 holds a full-resolution luma plane plus interleaved chroma at quarter resolution,
        // hence width*height*3/2; a 640x480 preview would need 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value; the luma bytes set below overwrite the first
        // width*height entries, so only the colour plane keeps it.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set module (dark) becomes luma 0 and an unset one 255, giving maximum contrast
                // for the decoder.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * The camera screen the request opens, shown a frame of the code.
     */
    static CameraActivity scan(Intent request, String text, BarcodeFormat format) throws Exception {
        CameraActivity camera = launch(request);
        // The callback is called directly with the activity's own camera, as if the hardware had
        // delivered this frame.
        camera.previewCallback.onPreviewFrame(frame(text, format, camera.camera.getParameters().getPreviewSize()), camera.camera);
        return camera;
    }

    @Test
    public void vinScannedForANewVehicleOpensTheVinEntry() throws Exception {
        // A signed-up user opens the schedule-service form, whose add-vehicle button offers a list
        // in which item 1 is the VIN scan.
        ActionBarTabs home = MailTest.signedUp();
        MailActivity form = MailTest.openForm(home, "schedule_service", null);
        form.createVehicleButton.performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Scan Vin", options.getListView().getAdapter().getItem(1));
        shadowOf(options).clickOnItem(1);
        QrActivity intro = MailTest.next(form, QrActivity.class);

        intro.findViewById(R.id.scanButton).performClick();
        // The scan button asks for CAMERA before opening the camera screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        // Granting only changes what permission checks return; the result callback is then invoked
        // by hand with request code 1 and a granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        intro.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});

        // Code 39 carries the 17-character VIN; decoding it sends the camera screen straight to
        // the VIN entry and closes it.
        CameraActivity camera = scan(MailTest.started(intro, CameraActivity.class), "1HGCM82633A004352", BarcodeFormat.CODE_39);
        Intent entry = MailTest.started(camera, VehicleInputVinActivity.class);
        assertEquals("1HGCM82633A004352", entry.getStringExtra("vin"));
        // The entry is told it came from the mail form, so it knows where to return.
        assertEquals("mail_activity", entry.getStringExtra("originalActivity"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void rewardsNumberScannedIntoTheProfile() throws Exception {
        ActionBarTabs home = startApp();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(home, ProfileActivity.class)).setup().get();
        profile.rewardsIcon.performClick();
        Intent request = MailTest.started(profile, CameraActivity.class);
        CameraActivity camera = scan(request, "RW-778899", BarcodeFormat.CODE_128);
        // The camera's result code and intent are passed into the profile's activity-result
        // handling, which fills the rewards number field.
        shadowOf(profile).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("RW-778899", profile.rewardsNumberField.getText().toString());
    }

    @Test
    public void rewardQrCodeGoesBackToTheReward() throws Exception {
        ActionBarTabs home = startApp();
        UserPrefs.saveString(home, "firstName", "Ann");
        // The camera feature and permission are set before the tap so the scan button opens the
        // camera without asking first.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // These extras mark the screen as handling a reward with id r7.
        Intent open = new Intent(home, RewardsProgramScanActivity.class).putExtra("reward_or_task", "reward_or_task_result_reward")
                .putExtra("id", "r7").putExtra("title", "Free car wash");
        RewardsProgramScanActivity reward = Robolectric.buildActivity(RewardsProgramScanActivity.class, open).setup().get();
        reward.scanButton.performClick();
        Intent request = MailTest.started(reward, CameraActivity.class);
        CameraActivity camera = scan(request, "REDEEM-r7-5521", BarcodeFormat.QR_CODE);
        shadowOf(reward).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The reward screen passes the QR text back together with the reward id from its launch
        // extras.
        assertEquals("REDEEM-r7-5521", shadowOf(reward).getResultIntent().getStringExtra("qr_result"));
        assertEquals("r7", shadowOf(reward).getResultIntent().getStringExtra("id_reward_result"));
    }

    @Test
    public void aFrameWithoutACodeOrALeaveAndReturnKeepsScanning() throws Exception {
        ActionBarTabs home = startApp();
        Intent open = new Intent(home, CameraActivity.class).putExtra("fromWhatActivity", "my_garage");
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, open).setup();
        CameraActivity camera = screen.get();
        // A uniform grey frame of the right NV21 size holds no code, so decoding finds nothing.
        byte[] blank = new byte[camera.camera.getParameters().getPreviewSize().width * camera.camera.getParameters().getPreviewSize().height * 3 / 2];
        Arrays.fill(blank, (byte) 200);
        camera.previewCallback.onPreviewFrame(blank, camera.camera);
        // With nothing decoded, the screen stays open and the preview keeps running.
        assertFalse(camera.isFinishing());
        assertTrue(camera.previewRunning);

        // The camera the pause released is open again on return, and a code scans.
        screen.pause().resume();
        // The same camera field is used after resume, so a fresh frame still reaches the decoder
        // and the my_garage caller gets the VIN entry.
        camera.previewCallback.onPreviewFrame(frame("1HGCM82633A004352", BarcodeFormat.CODE_39, camera.camera.getParameters().getPreviewSize()), camera.camera);
        assertEquals("1HGCM82633A004352", MailTest.started(camera, VehicleInputVinActivity.class).getStringExtra("vin"));
    }
}
