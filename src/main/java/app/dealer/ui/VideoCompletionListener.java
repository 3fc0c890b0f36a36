/*
 * Closes the video screen as soon as playback reaches the end, with no user action needed.
 */
package app.dealer.ui;

import android.media.MediaPlayer;

import com.valvivex.dealerapp.pro.ui.VideoShowActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoShowActivity activity;

    public VideoCompletionListener(VideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.activity.finish();
    }
}
