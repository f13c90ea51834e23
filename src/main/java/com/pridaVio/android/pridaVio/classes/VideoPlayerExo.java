/*
 * Plays one video link in a landscape, immersive full-screen activity through the ExoPlayer
 * renderer API, with its own play, skip, seek and time controls. The player exists only between
 * onResume and onPause: onResume builds it in initPlayer, which seeks to savedPosition and then
 * wires the controls through initViews, and onPause releases it after saving the position. The
 * control listeners, the seek bar and the time labels all read the shared player field when they
 * run, and a Handler loop refreshes progress while isPlaying is true. A playback error swaps the
 * player for a no-network image, and tapping that image rebuilds the player once a connection is
 * available.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;

import java.util.Formatter;
import java.util.Locale;

/**
 * The activity's own OnClickListener is registered only on the no-network image; every other
 * control gets an anonymous listener in its setup method.
 */
public class VideoPlayerExo extends AppCompatActivity implements View.OnClickListener {

    FrameLayout playerFrameLayout;
    RelativeLayout parentLayout;
    Toolbar toolbar;
    ImageView noNetworkView;

    private ExoPlayer player;
    private SurfaceView surfaceView;

    /**
     * Never reassigned in this class, so onResume and the retry path both start playback as soon
     * as the player is built.
     */
    private boolean playOnResume = true;
    /**
     * Mirrors whether playback was last requested; it picks the play button icon and decides
     * whether the progress loop posts itself again.
     */
    private boolean isPlaying = false;
    private ImageButton playButton;
    private ImageButton nextButton, prevButton, rewindButton, fastForwardButton;
    private LinearLayout mediaControllerLayout;
    private SeekBar progressSeekBar;
    private Handler handler;
    private TextView currentTimeView, endTimeView;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Position in milliseconds, written by releasePlayer, read by the seek in initPlayer and
     * cleared at the end of onResume.
     */
    private long savedPosition;
    /**
     * Starts true, so the first tap on the video surface hides the controller.
     */
    private boolean controlsVisible = true;
    private ProgressBar progressBar;


    /**
     * Passed to the DefaultAllocator constructor in initPlayer.
     */
    private int targetBufferBytes = 250000;
    /**
     * 64 * 256 = 16384 bytes per segment; times 128 segments gives 2,097,152 bytes, the buffer
     * size handed to the sample source.
     */
    private final int bufferSegmentSize = 64 * 256;
    private final int bufferSegmentCount = 128;

    /**
     * Hiding the controller also sets FLAG_FULLSCREEN; showControls undoes both steps.
     */
    private void hideControls() {
        mediaControllerLayout.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The default videoLink is always replaced in onCreate, which runs before onResume first reads
     * it.
     */
    public VideoPlayerExo() {
        hlsFallbackUrl = "http://video.example/playground/video/hls/sintel-trailer.m3u8";
        videoLink = "http://www.sample-videos.com/video/mp4/480/big_buck_bunny_480p_5mb.mp4";
        // Sent with each media request by the DefaultUriDataSource built in initPlayer.
        userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0";
    }

    private void setupFastForward() {
        fastForwardButton = (ImageButton) findViewById(com.pridaVio.android.pridaVio.R.id.ffwd);
        fastForwardButton.requestFocus();

        fastForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.log(CommonUtils.LogLevel.e, "exo==", "EXO=" + player.getCurrentPosition() + " d=" + player.getDuration());
                // Skips 10 s, clamped to the end: with duration 60000 and position 55000 only 5000
                // remain, so it seeks to 60000; from 20000 it seeks to 30000; at or past the end
                // nothing happens.
                if (player.getDuration() > player.getCurrentPosition()) {
                    if((player.getDuration() - player.getCurrentPosition()) > 10000) {
                        player.seekTo(player.getCurrentPosition() + 10000);
                    } else {
                        player.seekTo(player.getDuration());
                    }
                }
            }
        });
    }

    /**
     * Needs a prepared player, because setupSeekBar reads its duration, so it runs at the end of
     * initPlayer and rebinds every control each time the player is rebuilt.
     */
    private void initViews() {
        setupSurfaceClick();
        setupPlayButton();
        setupSeekBar();
        setupTimeViews();
        setupFastForward();
        setupPrevButton();
        setupRewindButton();
        setupNextButton();
    }

    private void setupNextButton() {
        nextButton = (ImageButton) findViewById(com.pridaVio.android.pridaVio.R.id.next);
        nextButton.requestFocus();
        nextButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is only one video, so next jumps straight to its end.
                player.seekTo(player.getDuration());
            }
        });
    }

    private void setupPlayButton() {
        playButton = (ImageButton) findViewById(com.pridaVio.android.pridaVio.R.id.btnPlay);
        // Starts with the pause icon because onResume starts playback right after initPlayer.
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        playButton.requestFocus();

        playButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes by the isPlaying flag, not by asking the player; resuming must restart the
                // progress loop, since that loop stops posting once isPlaying turns false.
                if (isPlaying) {
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                    player.setPlayWhenReady(false);
                    isPlaying = false;
                } else {
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    player.setPlayWhenReady(true);
                    isPlaying = true;
                    startProgressUpdates();
                }
            }
        });
    }

    private void initPlayer() {
        // Built fresh on every initPlayer call, together with the data source and the sample
        // source.
        DefaultAllocator allocator = new DefaultAllocator(targetBufferBytes);

        // Data source through which media data is loaded.
        DefaultUriDataSource dataSourceFactory = new DefaultUriDataSource(this, null, userAgent);

        // Selects the decoders used by the renderers.
        MediaCodecSelector extractorsFactory = MediaCodecSelector.DEFAULT;

        Uri uri = Uri.parse(videoLink);

        // Sample source for the media to be played.
        ExtractorSampleSource mediaSource = new ExtractorSampleSource(uri, dataSourceFactory, allocator, bufferSegmentSize*bufferSegmentCount);
        // The video and audio renderers read the same sample source, so both tracks come from the
        // one link.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(this, mediaSource, extractorsFactory, 1);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(mediaSource, extractorsFactory);

        // Non-sticky immersive full screen: hide the nav bar and status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The player is built for the two renderers prepared below, video and audio.
        player = ExoPlayer.Factory.newInstance(2);
        player.prepare(videoRenderer, audioRenderer);

        player.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayWhenReadyCommitted() {
                CommonUtils.log(CommonUtils.LogLevel.e, "buffering ", "onPlayWhenReadyCommitted");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows while idle or buffering and hides when ready, ended or in any
                // unlisted state; STATE_PREPARING leaves it as it was.
                switch (playbackState){
                    case ExoPlayer.STATE_IDLE:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ","STATE_IDLE");
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ","STATE_BUFFERING");
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case ExoPlayer.STATE_READY:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ","STATE_READY");
                        progressBar.setVisibility(View.GONE);
                        break;
                    case ExoPlayer.STATE_ENDED:
                        // Resetting the icon and isPlaying stops the progress loop and makes the
                        // next tap on the play button start playback again.
                        playButton.setImageResource(android.R.drawable.ic_media_play);
                        isPlaying = false;
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ","STATE_ENDED");
                        progressBar.setVisibility(View.GONE);
                        // Callers waiting on request 8777 get back the item position they sent.
                        if (getIntent().getBooleanExtra("isCloseAfterCompletion", false)) {
                            // Echoes the caller's "pos" extra, 0 when none was sent.
                            setResult(RESULT_OK, new Intent().putExtra("pos", getIntent().getIntExtra("pos", 0)));
                            finish();
                        }
                        break;
                    case ExoPlayer.STATE_PREPARING:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ","STATE_PREPARING");
                        break;
                    default:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ","buffering default");
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                CommonUtils.log(CommonUtils.LogLevel.e, "ExoPlaybackException", error.getMessage()+"");
                // A white background, a hidden player frame and a visible no-network image; a tap
                // on that image goes to onClick, which retries.
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                playerFrameLayout.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        });
        // Bind the player to the view.
        player.sendMessage(videoRenderer, 1, surfaceView.getHolder().getSurface());
        // 0 on the first start; after a pause or a retry, playback resumes where releasePlayer
        // stopped it.
        player.seekTo(savedPosition);
        // Must follow prepare, since the seek bar reads the duration while it is set up.
        initViews();
    }

    private void setupPrevButton() {
        prevButton = (ImageButton) findViewById(com.pridaVio.android.pridaVio.R.id.prev);
        prevButton.requestFocus();
        prevButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous always restarts the same video from 0.
                player.seekTo(0);
            }
        });
    }

    private void setupRewindButton() {
        rewindButton = (ImageButton) findViewById(com.pridaVio.android.pridaVio.R.id.rew);
        rewindButton.requestFocus();

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rewinds when more than 10 s have played: 25000 goes to 15000, while at 8000
                // nothing happens and it does not drop to 0.
                if (player.getCurrentPosition() > 10000) {
                    player.seekTo(player.getCurrentPosition() - 10000);
                }
            }
        });
    }

    private void setupSeekBar() {
        progressSeekBar = (SeekBar) findViewById(com.pridaVio.android.pridaVio.R.id.mediacontroller_progress);
        progressSeekBar.requestFocus();

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips updates made by the progress loop; otherwise each setProgress call would
                // seek the player to the spot it is already playing.
                if (!fromUser) {
                    return;
                }
                // The bar counts whole seconds, so progress 90 seeks to 90000 ms.
                player.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing.
            }
        });

        progressSeekBar.setMax(0);
        // The cast applies to the duration before the integer division, so 95500 ms gives a
        // maximum of 95.
        progressSeekBar.setMax((int) player.getDuration() / 1000);
    }

    private void setupSurfaceClick() {
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });
    }

    private void setupTimeViews() {
        currentTimeView = (TextView) findViewById(com.pridaVio.android.pridaVio.R.id.time_current);
        endTimeView = (TextView) findViewById(com.pridaVio.android.pridaVio.R.id.player_end_time);
    }

    /**
     * Nulling the field stops the progress loop at its next null check and makes a second call do
     * nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            savedPosition = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
    }

    private String hlsFallbackUrl;

    /**
     * Each call creates a new Handler on the calling thread and posts a refresh that rereads the
     * duration and the position, then the labels.
     */
    private void startProgressUpdates() {
        progressSeekBar.setProgress(0);
        progressSeekBar.setMax(0);
        progressSeekBar.setMax((int) player.getDuration() / 1000);
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    progressSeekBar.setMax(0);
                    progressSeekBar.setMax((int) player.getDuration() / 1000);
                    int progress =  (int) player.getCurrentPosition()/1000;
                    progressSeekBar.setProgress(progress);
                    currentTimeView.setText(formatTime((int)player.getCurrentPosition()));
                    endTimeView.setText(formatTime((int) player.getDuration()));
                    if (isPlaying) {
                        // Posts itself again only while isPlaying is true, so a pause or the end
                        // of the video stops the loop after one final refresh.
                        handler.postDelayed(this, 300); // Update every 300ms.
                    }
                }
            }
        });
    }

    private void showControls() {
        mediaControllerLayout.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds a new Formatter on each call. Example: 3725000 ms is 3725 s, giving hours 1, minutes
     * 2 and seconds 5, so "1:02:05"; 65000 ms has no hours and gives "01:05".
     */
    private String formatTime(int timeMs) {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        //change milliseconds to seconds
        int totalSeconds = timeMs / 1000;

        //get seconds
        int seconds = totalSeconds % 60;
        //get minutes
        int minutes = (totalSeconds / 60) % 60;
        //get hours
        int hours = totalSeconds / 3600;
        //clear the builder
        formatBuilder.setLength(0);
        //check if there are hours
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours,
                minutes, seconds).toString() : formatter.format("%02d:%02d",
                minutes, seconds).toString();
    }

    private String videoLink;
    private String userAgent;

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
            controlsVisible = false;
        } else {
            showControls();
            controlsVisible = true;
            // Showing the controller restarts the progress loop, so the labels are current even
            // when playback is paused.
            startProgressUpdates();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The no-network image is the only view routed here.
            case com.pridaVio.android.pridaVio.R.id.no_network:

                // Retries only when NetworkHelper reports a connection; otherwise a snackbar shows
                // and the error view stays.
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    noNetworkView.setVisibility(View.GONE);
                    parentLayout.setBackgroundColor(Color.parseColor("#000000"));
                    playerFrameLayout.setVisibility(View.VISIBLE);
                    // releasePlayer saves the failed player's position, and initPlayer seeks
                    // there; savedPosition is not reset on this path.
                    releasePlayer();
                    initPlayer();
                    if(playOnResume && player != null) {
                        player.setPlayWhenReady(true);
                        isPlaying = true;
                        startProgressUpdates();
                    }
                } else
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to landscape here and switched back to portrait in onDestroy.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(com.pridaVio.android.pridaVio.R.layout.video_view_exo);

        toolbar = (Toolbar) findViewById(com.pridaVio.android.pridaVio.R.id.common_header);
        setSupportActionBar(toolbar);

       // Make this a non-sticky immersive full-screen app
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // add back arrow to header
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needs intent extras with "video_name" and "video_link"; if the intent has no extras,
        // getExtras() returns null and this line throws.
        setTitle(getIntent().getExtras().getString("video_name"));

        playerFrameLayout = (FrameLayout) findViewById(com.pridaVio.android.pridaVio.R.id.player_frame_layout);
        parentLayout = (RelativeLayout) findViewById(com.pridaVio.android.pridaVio.R.id.parent);
        noNetworkView = (ImageView) findViewById(com.pridaVio.android.pridaVio.R.id.no_network);
        noNetworkView.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(com.pridaVio.android.pridaVio.R.id.sv_player);
        progressBar = (ProgressBar) findViewById(com.pridaVio.android.pridaVio.R.id.progress_bar);
        mediaControllerLayout = (LinearLayout) findViewById(com.pridaVio.android.pridaVio.R.id.lin_media_controller);

        /**
         * Not letting screen go to sleep.
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only stored here; the player that reads it is not built until onResume.
        videoLink = getIntent().getExtras().getString("video_link");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Make this a non-sticky immersive full-screen app
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    // Hide the nav bar and status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // Home re-applies the immersive flags, then acts as back; the item still goes on to
            // the superclass afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position and frees the player whenever the activity leaves the foreground.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        initPlayer();
        if (playOnResume && player != null) {
            player.setPlayWhenReady(true);
            isPlaying = true;
            startProgressUpdates();
        }
        // Cleared after initPlayer has used it; every later path writes it through releasePlayer
        // before the next initPlayer reads it.
        savedPosition = 0;
    }
}
