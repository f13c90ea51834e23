/*
 * Streams one fixed video into a SurfaceView. Registering the activity as surface callback in
 * onCreate defers player creation to surfaceCreated, which prepares the stream asynchronously.
 * onPrepared starts playback, and surfaceDestroyed releases the player.
 */
package com.pridaVio.android.pridaVio.classes;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;

public class EasyVideo extends AppCompatActivity implements SurfaceHolder.Callback,MediaPlayer.OnPreparedListener {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    String videoUrl="https://archive.org/download/ksnn_compilation_master_the_internet/ksnn_compilation_master_the_internet_512kb.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easyvideo);
        surfaceView=(SurfaceView)findViewById(R.id.surfView);
        surfaceHolder=surfaceView.getHolder();
        surfaceHolder.addCallback(this);


    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mediaPlayer = new MediaPlayer();
            // The player draws on the holder kept from onCreate, which is the surface this
            // callback reports.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Asynchronous preparation keeps the UI thread free while the stream buffers; playback
            // begins only in onPrepared.
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the reference lets a later surfaceCreated build a fresh player.
            mediaPlayer = null;
        }
    }

}
