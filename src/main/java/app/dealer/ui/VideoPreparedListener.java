/*
 * Listens for the media player's prepared event on the video screen and updates its loading UI.
 */
package app.dealer.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.VideoShowActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoShowActivity activity;

    public VideoPreparedListener(VideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the spinner once the player is prepared.
        this.activity.progressBar.setVisibility(View.GONE);
    }
}
