/*
 * Plays the video whose address arrives in the VIDEO_URL extra in a VideoView with standard media
 * controls. The progress bar is shown before playback starts. The completion and prepared
 * listeners both receive this activity, so they can reach its public progressBar.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.dealer.ui.VideoCompletionListener;
import app.dealer.ui.VideoPreparedListener;

public class VideoShowActivity extends AppCompatActivity {

    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);

        Intent intent = getIntent();

        String videoToShow = intent.getStringExtra("VIDEO_URL");

        this.progressBar = findViewById(R.id.VideoShowProgress);

        VideoView videoView = (VideoView) findViewById(R.id.VideoShowVideo);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        // A missing VIDEO_URL extra makes Uri.parse throw, so callers must always supply it.
        Uri uri = Uri.parse(videoToShow);

        this.progressBar.setVisibility(View.VISIBLE);

        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();

        videoView.start();

        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnPreparedListener(new VideoPreparedListener(this));

    }

}
