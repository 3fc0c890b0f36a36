/*
 * Releases the media player once its sound has finished playing.
 */
package app.core.common.features.ui;

import android.media.MediaPlayer;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

/**
 * Frees the new-message sound's player once it has played.
 */
public class MessageSoundCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VehicleDropOffActivity activity;

    public MessageSoundCompletionListener(VehicleDropOffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A released player cannot be used again, so every sound needs a new player.
        mp.release();
    }
}
