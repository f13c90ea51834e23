/*
 * Reads the "video_link" extra as a URI and plays it in the layout's VideoView as soon as the
 * screen is created. A MediaController is attached so the user gets play, pause and seek controls.
 */
package com.pridaVio.android.pridaVio.classes;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;

/**
 * Plays the video whose address is extra "video_link".
 */
public class VideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        VideoView videoView = findViewById(R.id.VideoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_link")));
        videoView.start();
    }
}
