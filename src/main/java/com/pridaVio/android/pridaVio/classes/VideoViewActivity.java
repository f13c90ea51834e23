/*
 * Plays the URI passed in the "link" extra with the platform VideoView and a MediaController,
 * behind a buffering dialog the user cannot cancel. The prepared listener closes the dialog and
 * starts playback, while a playback error shows a toast and closes the activity.
 */
package com.pridaVio.android.pridaVio.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

public class VideoViewActivity extends Activity {
    VideoView videoView;
    String videoLink;

    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);

        videoView = (VideoView) findViewById(R.id.VideoView);
        // Needs intent extras containing "link".
        videoLink = getIntent().getExtras().getString("link");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Buffering...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled. It is dismissed only on prepare, on a setup exception or
        // on a playback error, so the user waits until one of those happens.
        progressDialog.show();

        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoLink);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);

        } catch (Exception e) {
            // A setup exception only closes the dialog and logs it; the activity stays open.
            progressDialog.dismiss();
            e.printStackTrace();
        } finally {
            // Set in finally, so the error listener is attached even when the setup above threw.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    CommonUtils.showToast(VideoViewActivity.this,"Video Format not supported by device.");
                    progressDialog.dismiss();
                    finish();
                    // Returning true tells MediaPlayer the error was handled here.
                    return true;
                }
            });
        }
        videoView.requestFocus();
        // Playback starts only once preparation finishes, which is also when the dialog closes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                videoView.start();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
