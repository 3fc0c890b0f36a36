/*
 * Drives the video capture screen's record button through three taps. The first tap starts the
 * prepared recorder and shows a stop icon. The second stops and resets it and shows a check icon.
 * The third returns the saved file, with its MIME type, to the caller as the result and finishes
 * the screen. The activity's isRecording and isSaved flags hold this state between taps.
 */
package app.dealer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.VideoCaptureActivity;

public class VideoCaptureClickListener implements View.OnClickListener {

    public final VideoCaptureActivity activity;

    public VideoCaptureClickListener(VideoCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Neither recording nor saved means this is the first tap.
        if (!activity.isRecording && !activity.isSaved) {

            // No recorder was prepared (no output file, or the camera was busy): nothing to start.
            if (activity.mediaRecorder == null) {
                return;
            }
            activity.mediaRecorder.start();
            activity.isRecording = true;
            activity.recordButton.setImageResource(R.drawable.baseline_stop_white_24);

        } else {

            if (activity.isRecording) {

                activity.mediaRecorder.stop();
                // Resetting puts the recorder back to its initial state. isSaved then routes the
                // next tap to the return branch.
                activity.mediaRecorder.reset();
                activity.isRecording = false;
                activity.isSaved = true;

                activity.recordButton.setImageResource(R.drawable.baseline_check_white_24);

            } else {

                // After recording, return the video to the caller and finish current activity
                Uri intentUri = Uri.fromFile(activity.outputFile);
                String stringUri = intentUri.toString();

                // The MIME type is looked up from the file extension; for example a .mp4 path
                // gives video/mp4, and an unknown extension gives null.
                String extension = MimeTypeMap.getFileExtensionFromUrl(stringUri);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                final Intent mediaIntent = new Intent();
                mediaIntent.setDataAndType(intentUri, mimeType);

                Log.d("GET_URL", "VideoCaptureReturnPath - " + intentUri.toString());

                activity.setResult(Activity.RESULT_OK, mediaIntent);
                // The orientation is set to portrait before the screen finishes.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                activity.finish();
            }
        }
    }
}
