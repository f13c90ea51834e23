/*
 * Runs one section of an audio test: it shows the section's parts and questions in a list, plays
 * each item's media, and records in a local table which items have been played. onCreate seeds
 * audio_table from the JSON intent extra the first time this section, test and user are seen. It
 * then loads the rows into barcodeItems, binds them to a QuestionAdapter and offers the first
 * unplayed item. A clicked item either goes to VideoPlayerExo for a result or is streamed here
 * through a freshly built ExoPlayer. When playback ends, or the player activity returns OK,
 * advanceToNextPart marks the row played and moves on. After the last item, the section row in
 * audio_section_table is marked played once no unplayed rows remain. currentPosition and isPlaying
 * are the state shared by these paths, and a connectivity receiver, registered from onResume to
 * onPause, pauses playback while offline.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener, so list taps and adapter auto-clicks arrive in
 * onItemClick. Its own ExoPlayer.Listener methods are empty; player state is handled by the
 * anonymous listener attached in initPlayer.
 */
public class BarcodeAudioDetail extends AppCompatActivity  implements QuestionAdapter.QuestionListener, ExoPlayer.Listener {


    private String sectionName, sectionJson, userId, testId;

    /**
     * Falls back to 0 when the intent carries no sec_no, and is used unescaped in every
     * audio_table query of this section.
     */
    private int sectionNo;


    /**
     * Filled once in onCreate from getAudioRecords and handed to the adapter. advanceToNextPart
     * changes an item's state on this same list before refreshing the adapter.
     */
    List<QuestionItem> barcodeItems;
    RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private ClassroomDatabase database;

    private RelativeLayout parentLayout;
    private LinearLayout audioLayer;
    private TextView instructionText;


    private ExoPlayer player;
    private SeekBar seekBar;
    private ImageButton playPauseButton;
    private Handler progressHandler;

    private TextView durationText;

    private StringBuilder timeBuilder;
    private Formatter timeFormatter;

    private final Handler handler = new Handler();
    /**
     * Index into barcodeItems of the item being played. It is set by onItemClick, or restored from
     * the pos extra in onActivityResult, and read by advanceToNextPart.
     */
    private int currentPosition;
    /**
     * isPlaying is the intended play state. pausePlayback, togglePlayPause and the ended state
     * flip it, and the progress loop stops once it is false. autoPlay is only read in playAudio.
     */
    private boolean isPlaying = false, autoPlay = true;

    /**
     * Makes updateSectionStatus act on alternate calls once a section has been completed; see that
     * method.
     */
    private boolean sectionCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets a static flag on BarcodeAudio before anything else in the screen runs.
        BarcodeAudio.needsDataLoad = true;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        database = CommonUtils.getDatabase(BarcodeAudioDetail.this);

        setContentView(R.layout.activity_audio_detail);

        userId = PrefsHelper.getString(BarcodeAudioDetail.this, "beta_id");

        sectionName = getIntent().getStringExtra("sec_name");
        sectionNo = getIntent().getIntExtra("sec_no", 0);
        testId = getIntent().getStringExtra("test_id");
        sectionJson = getIntent().getStringExtra("main_arr");

        CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "secName="+sectionName+" secNo="+sectionNo+" testId="+testId+" userId="+userId);
        CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "main_arr="+sectionJson);

        // Must run before getAudioRecords, so that a first visit already finds the seeded rows.
        insertAudioValues();

        barcodeItems = database.getAudioRecords(sectionNo, testId, userId);

        // Also binds seekBar, playPauseButton and the other views that the player and click code
        // use, so it has to come before any item can be clicked.
        setupToolbar();

        setupRecyclerView();

        // Needs the adapter, so it must follow setupRecyclerView.
        autoStartFirstItem();
    }

    /**
     * Called from initPlayer after the player exists, because setupSeekBar reads the new player's
     * duration.
     */
    private void initViews() {
        setupPlayPauseButton();

        setupSeekBar();

        durationText = findViewById(R.id.seek_duration);
    }

    /**
     * The icon starts as pause because playAudio begins playback right away whenever autoPlay is
     * set.
     */
    private void setupPlayPauseButton() {
        playPauseButton.setImageResource(R.drawable.ic_barcode_pause);
        playPauseButton.requestFocus();
        playPauseButton.setOnClickListener(view -> togglePlayPause());
    }

    /**
     * Builds a new ExoPlayer for one URL each time an item is played. onItemClick releases the
     * previous player first, so only one exists at a time.
     */
    private void initPlayer(String url) {
        CommonUtils.log(CommonUtils.LogLevel.e, "initplayer", "calling here");
        String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0";
        // Hands out buffer memory to the sample source in 250000-byte chunks.
        DefaultAllocator loadControl = new DefaultAllocator(250000);
        DefaultUriDataSource dataSourceFactory = new DefaultUriDataSource(BarcodeAudioDetail.this, null, userAgent);
        // Lets the extractor buffer up to 2 * 1024 * 1024 = 2097152 bytes of the stream.
        ExtractorSampleSource extractorsFactory = new ExtractorSampleSource(Uri.parse(url), dataSourceFactory, loadControl, 2 * 1024 * 1024);
        MediaCodecVideoTrackRenderer renderers = new MediaCodecVideoTrackRenderer(BarcodeAudioDetail.this, extractorsFactory, MediaCodecSelector.DEFAULT, 1);
        MediaCodecAudioTrackRenderer trackSelector = new MediaCodecAudioTrackRenderer(extractorsFactory, MediaCodecSelector.DEFAULT);
        // The player is built for the two renderers prepared below, video and audio.
        player = ExoPlayer.Factory.newInstance(2);
        player.prepare(renderers, trackSelector);
        // The integer cases follow ExoPlayer's state values, as the log texts show: 1 idle, 2
        // preparing, 3 buffering, 4 ready, 5 ended.
        player.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 1:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ", "STATE_IDLE");
                        break;
                    case 3:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ", "STATE_BUFFERING");
                        break;
                    case 4:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ", "STATE_READY");
                        // Closes the loading dialog that onItemClick opened before streaming.
                        CommonUtils.hideLoading();
                        break;
                    case 5:
                        playPauseButton.setImageResource(R.drawable.ic_audio);
                        // Clearing isPlaying stops the progress loop in startProgressUpdates at
                        // its next tick.
                        isPlaying = false;
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ", "STATE_ENDED");
                        updatePlaybackState();
                        break;
                    case 2:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering ", "STATE_PREPARING");
                        break;
                    default:
                        CommonUtils.log(CommonUtils.LogLevel.e, "buffering", "buffering");
                        break;
                }
            }

            @Override
            public void onPlayWhenReadyCommitted() {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                CommonUtils.log(CommonUtils.LogLevel.e, "ExoPlaybackException", "" + error.getMessage());
            }
        });
        // seekTo() takes a millisecond position, matching the seek listener, so every new player starts
        // at 0.
        player.seekTo(0);

        // Wires the button and seek bar to the player that was just built, so they always act on
        // the current instance.
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSeekBar() {
        // Returning true swallows every touch, so the user cannot drag the bar; it only shows
        // progress.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //if you return false, the seekbar will be movable
                return true;
            }
        });
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the update loop arrives with fromUser false and is ignored, so
                // those updates never feed back into seeking.
                if (!fromUser) {
                    return;
                }
                // The bar counts whole seconds, so progress 42 seeks to 42000 ms.
                player.seekTo(progress * 1000);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The cast binds to getDuration() before the division, so a 185000 ms duration gives a max
        // of 185.
        seekBar.setMax(0);
        seekBar.setMax((int) player.getDuration() / 1000);
    }

    /**
     * Reached only from the ended state. With a network, and when less than one second remains
     * (duration 60000, position 59500 leaves 500), it disables the button and advances. Without a
     * network it pauses instead.
     */
    private void updatePlaybackState() {
        if (NetworkHelper.getInstance(BarcodeAudioDetail.this).isNetworkAvailable()) {
            playPauseButton.setImageResource(R.drawable.ic_audio);
            CommonUtils.log(CommonUtils.LogLevel.e, "media player", "d=" + player.getDuration() + " c=" + player.getCurrentPosition());
            // The adapter check keeps advanceToNextPart from running before the list is set up.
            if (adapter != null && player.getDuration() - player.getCurrentPosition() < 1000) {
                playPauseButton.setEnabled(false);
                advanceToNextPart();
            }
        } else {
            pausePlayback();
        }
    }

    /**
     * Does nothing unless something is playing, so it can be called freely from onPause and the
     * connectivity receiver. It returns early once releasePlayer has cleared player.
     */
    private void pausePlayback() {
        if (player == null)
            return;

        if (isPlaying) {
            CommonUtils.log(CommonUtils.LogLevel.e, "IsPlay", "1");
            playPauseButton.setImageResource(R.drawable.ic_audio);
            player.setPlayWhenReady(false);
            isPlaying = false;
        }
    }

    /**
     * Resuming restarts the progress loop, because that loop ends whenever isPlaying is false.
     */
    private void togglePlayPause() {
        if (player == null)
            return;

        if (isPlaying) {
            CommonUtils.log(CommonUtils.LogLevel.e, "IsPlay", "1");
            playPauseButton.setImageResource(R.drawable.ic_audio);
            player.setPlayWhenReady(false);
            isPlaying = false;
        } else {
            CommonUtils.log(CommonUtils.LogLevel.e, "IsPlay", "2");
            playPauseButton.setImageResource(R.drawable.ic_barcode_pause);
            player.setPlayWhenReady(true);
            isPlaying = true;

            startProgressUpdates();
        }
    }

    /**
     * Every call rebuilds the player through initPlayer, and with autoPlay set it also starts
     * playback and the progress loop.
     */
    private void playAudio(String url) {
        initPlayer(url);

        if (autoPlay && player != null) {
            player.setPlayWhenReady(true);
            isPlaying = true;

            startProgressUpdates();
        }
    }


    /**
     * Each call makes a new Handler and posts a loop. The loop reruns every 300 ms only while a
     * player exists and isPlaying is true.
     */
    private void startProgressUpdates() {
        seekBar.setProgress(0);
        seekBar.setMax(0);
        seekBar.setMax((int) player.getDuration() / 1000);

        progressHandler = new Handler();
        progressHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && isPlaying) {
                    seekBar.setMax(0);
                    int mDuration = (int) player.getDuration();
                    int mCurrentPosition = (int) player.getCurrentPosition();
                    // Max and progress are both recomputed in seconds on each tick, since the
                    // duration may only become known once loading has progressed.
                    seekBar.setMax(mDuration / 1000);
                    seekBar.setProgress(mCurrentPosition / 1000);

                    // Shows the time remaining: with a duration of 185000 and a position of 65000
                    // it shows formatTime(120000), which is "02:00".
                    durationText.setText(formatTime(mDuration - mCurrentPosition));

                    progressHandler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Turns milliseconds into m:ss or h:mm:ss text, using a fresh builder and formatter on each
     * call.
     */
    private String formatTime(int timeMs) {
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        // For 3725000 ms this gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1, so the
        // result is "1:02:05".
        int seconds = timeMs / 1000 % 60;
        int minutes = timeMs / 1000 / 60 % 60;
        int hours = timeMs / 1000 / 3600;
        timeBuilder.setLength(0);

        // A negative remaining time, such as -5000 giving -5 seconds, is clamped so the text reads
        // "00:00" instead of showing negative numbers.
        if (seconds < 0) {
            seconds = 0;
        }
        if (minutes < 0) {
            minutes = 0;
        }
        if (hours < 0) {
            hours = 0;
        }

        // The hours field appears only when hours is above zero, and minutes and seconds are
        // zero-padded to two digits.
        return (hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds) : timeFormatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(sectionName);

        // These view references are shared with the player, seek and click code.
        parentLayout = findViewById(R.id.parent);
        audioLayer = findViewById(R.id.audio_layer);
        instructionText = findViewById(R.id.instruction_text);
        seekBar = findViewById(R.id.seekbar);
        playPauseButton = findViewById(R.id.ib_playPause);
    }

    /**
     * Finishes the item at currentPosition and picks what comes next. The guard returns early when
     * the list or adapter is missing or the index is out of range.
     */
    private void advanceToNextPart() {
        if (adapter == null || barcodeItems == null || barcodeItems.size() <= currentPosition)
            return;

        // Updates the in-memory state so the adapter shows the item as done without reloading from
        // the database.
        barcodeItems.get(currentPosition).setState(1);

        // Persists played = 1 for the row whose id is the item's index.
        updatePlayedStatus(barcodeItems.get(currentPosition).getIndex(), 1);

        adapter.markCompleted(currentPosition);
        if (barcodeItems.size() > currentPosition + 1) {
            // A next item of kind 1 needs a Yes/No confirmation, where No closes the screen. Any
            // other kind is auto-clicked at once.
            if (barcodeItems.get(currentPosition + 1).getKind() == 1)
                CommonUtils.showConfirmDialog(BarcodeAudioDetail.this, "", "Do you want to continue to the next part?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.dismissAlertDialog();
                        // Targets the item after the current one. currentPosition itself only
                        // changes when that item reaches onItemClick.
                        adapter.setAutoClick(currentPosition + 1, true);
                        adapter.refresh();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.dismissAlertDialog();
                        BarcodeAudioDetail.this.finish();
                    }
                }, 2, "Yes", "No", 0);
            else {
                adapter.setAutoClick(currentPosition + 1, true);
                adapter.refresh();
            }
        }
        else {
            adapter.refresh();

            // Reached only after the last item, so section completion is checked exactly when the
            // list runs out.
            updateSectionStatus();
        }
    }

    /**
     * Position -1 is ignored. A non-empty audio value opens VideoPlayerExo for a result. Otherwise
     * a non-empty title is streamed here as a URL, and with neither a message is shown. Both
     * playback paths need a network.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == -1)
            return;

        currentPosition = position;

        // Re-enables the button that updatePlaybackState disabled when the previous item ended.
        playPauseButton.setEnabled(true);

        // The pos extra makes the result carry back which item was played; onActivityResult uses
        // it to restore currentPosition.
        if (!barcodeItems.get(position).getAudio().equalsIgnoreCase("")) {
            if (NetworkHelper.getInstance(BarcodeAudioDetail.this).isNetworkAvailable())
                startActivityForResult(new Intent(BarcodeAudioDetail.this, VideoPlayerExo.class).putExtra("video_link",
                        barcodeItems.get(position).getAudio()).putExtra("isCloseAfterCompletion",true).putExtra("pos", position), 8777);
            else
                CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
        } else if (barcodeItems.get(position).getTitle().equalsIgnoreCase(""))
            CommonUtils.showMessage(parentLayout, "No media available.", true);
        else if (NetworkHelper.getInstance(BarcodeAudioDetail.this).isNetworkAvailable()) {
            instructionText.setText(barcodeItems.get(position).getBarcode());

            // The loading dialog stays up until the player reaches the ready state, onPause runs,
            // or the network drops.
            CommonUtils.showLoading(BarcodeAudioDetail.this, null, "", false, false);

            // Drops the previous item's player before playAudio builds a new one.
            releasePlayer();

            playAudio(barcodeItems.get(position).getTitle());
        } else {
            CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
        }
    }

    /**
     * Only an OK result for request 8777 that carries pos advances the list. A cancelled or other
     * result leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 8777) {
                if (data.hasExtra("pos")) {
                    currentPosition = data.getIntExtra("pos", 0);

                    advanceToNextPart();
                }
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the screen is in
     * front. Losing the network closes any loading dialog, pauses playback and shows a message.
     * Exceptions are logged and swallowed.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (!NetworkHelper.getInstance(BarcodeAudioDetail.this).isNetworkAvailable()) {
                    CommonUtils.hideLoading();
                    pausePlayback();
                    CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
                    CommonUtils.log(CommonUtils.LogLevel.e, "onReceive=", "internet disconnected");
                } else {
                    CommonUtils.log(CommonUtils.LogLevel.e, "onReceive=", "internet connected");
                }
            } catch (Exception ex) {
                CommonUtils.log(CommonUtils.LogLevel.e, "Exception=", ex.toString());
            }
        }
    };

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it asks for confirmation like the back
     * key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean return_val = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            CommonUtils.hideKeyboard(BarcodeAudioDetail.this);

            return_val = true;
        }

        if (return_val) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Clearing player makes pausePlayback and togglePlayPause return early until a new player is
     * built. Errors during release are logged, not thrown.
     */
    public void releasePlayer() {
        try {
            if (player == null) {
                return;
            }
            player.removeListener(BarcodeAudioDetail.this);
            player.release();
            player = null;
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "releaseExoPlayer e" + e.toString());
        }
    }

    /**
     * Replaces the default back action with a Yes/No dialog, and only Yes finishes the screen.
     */
    @Override
    public void onBackPressed() {
        CommonUtils.showConfirmDialog(BarcodeAudioDetail.this, "", "Do you want to exit?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dismissAlertDialog();
                BarcodeAudioDetail.this.finish();
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dismissAlertDialog();
            }
        }, 2, "Yes", "No", 0);
    }


    /**
     * Registers this activity as the listener, so item taps reach onItemClick.
     */
    public void setupRecyclerView(){
        recyclerView =  findViewById(R.id.rec_quesList);
        adapter = new QuestionAdapter(BarcodeAudioDetail.this,barcodeItems);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Seeds audio_table from sectionJson only when no row exists for this section, test and user,
     * so reopening the screen does not duplicate rows.
     */
    public void insertAudioValues(){
        try{
            // sqlLiteral quotes and escapes the string ids, so a quote inside an id such as O'Neil
            // becomes 'O''Neil'. sectionNo is an int, so it is wrapped in quotes directly.
            int count = database.getRowCount("audio_table","section_no = '"+sectionNo+"' AND "+
                    "test_id = "+sqlLiteral(testId)+" AND user_id = "+sqlLiteral(userId));
            CommonUtils.log(CommonUtils.LogLevel.e, "BAD","count="+count);

            // Any bad JSON or missing key jumps to the catch block. Rows inserted before the
            // failure stay, and because the count is then above zero, later launches will not seed
            // again.
            if (count <= 0) {
                JSONArray main_arr = new JSONArray(sectionJson);
                CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "main_arr length="+main_arr.length());

                int items = 0;
                for (int i = 0; i < main_arr.length(); i++) {
                    JSONObject obj = main_arr.getJSONObject(i);
                    CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "main loop="+i);

                    String instructions = obj.getString("instruction");
                    // Each JSON object becomes one type-1 row whose part_no is pre-incremented, so
                    // parts are numbered from 1. Its question id is empty and its ques_no is 0.
                    database.insert("audio_table",buildContentValues(1, sectionNo, ++items, testId, userId, instructions, obj.getString("audio_link"),
                            obj.getString("video_link"), "", 0));

                    JSONArray ques_arr = obj.getJSONArray("ques_arr");
                    CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "ques_arr length="+ques_arr.length());

                    for (int k = 0; k < ques_arr.length(); k ++) {
                        CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "que loop="+k);

                        JSONObject queObj = ques_arr.getJSONObject(k);
                        // Questions become type-2 rows that share their part's part_no and
                        // instructions. Two parts with 3 and 2 questions give 7 rows: four with
                        // part_no 1 and three with part_no 2.
                        database.insert("audio_table",buildContentValues(2, sectionNo, items, testId, userId, instructions, queObj.getString("audio_link"),
                                queObj.getString("video_link"), queObj.getString("id"), queObj.getInt("ques")));
                    }
                }
            } else {
                CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "already inserted");
            }
        }catch (Exception e){
            CommonUtils.log(CommonUtils.LogLevel.e, "BAD","setAudioValues e="+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds one audio_table row. Every row starts with played = 0, which updatePlayedStatus later
     * sets to 1.
     */
    public ContentValues buildContentValues(int type, int sec_no, int part_no, String test_id, String user_id, String inst, String audio_link,
                                              String video_link, String ques_id, int ques_no){
        CommonUtils.log(CommonUtils.LogLevel.e, "BAD","setContentValues type="+type+" sec_no="+sec_no+" part_no="+part_no+" test_id="+test_id+
                " user_id="+user_id+" inst="+inst+" audio_link="+audio_link+" video_link="+video_link+" ques_id="+ques_id+" ques_no="+ques_no);

        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type); // 1 = part entry, 2 = question entry
        contentValues.put("section_no", sec_no);
        contentValues.put("part_no", part_no);
        contentValues.put("test_id", test_id);
        contentValues.put("user_id", user_id);
        contentValues.put("instructions", inst);
        contentValues.put("audio_link", audio_link);
        contentValues.put("video_link", video_link);
        contentValues.put("question_id", ques_id);
        contentValues.put("ques_no", ques_no);
        contentValues.put("played", 0);
        return contentValues;
    }


    /**
     * Offers only the first item whose state is 0. Kind 1 asks "ready to begin" and closes the
     * screen on No. Kind 2 is flagged through setAutoClick(i, false) without a dialog. Unplayed
     * items of other kinds are skipped. If every item is played, nothing happens.
     */
    public void autoStartFirstItem(){
        for (int i = 0; i < barcodeItems.size(); i++){
            if (barcodeItems.get(i).getState() == 0){
                if (barcodeItems.get(i).getKind() == 1){
                    CommonUtils.log(CommonUtils.LogLevel.e, "QADA", "type1 performClick"+i);
                    // A lambda or inner class can only capture an effectively final local, hence
                    // the copy of i.
                    int finalI = i;
                    CommonUtils.showConfirmDialog(BarcodeAudioDetail.this, "", "Are you ready to begin?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.dismissAlertDialog();
                            adapter.setAutoClick(finalI, true);
                            adapter.refresh();
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.dismissAlertDialog();
                            BarcodeAudioDetail.this.finish();
                        }
                    }, 2, "Yes", "No", 0);
                    break;
                } else if (barcodeItems.get(i).getKind() == 2) {
                    CommonUtils.log(CommonUtils.LogLevel.e, "QADA", "type1 active click"+i);
                    adapter.setAutoClick(i, false);
                    adapter.refresh();
                    break;
                }
            }
        }
    }

    /**
     * The row count is only logged; the update runs whether or not a matching row exists.
     */
    public void updatePlayedStatus(int id, int status){
        int count = database.getRowCount("audio_table","id = '"+id+"'");
        CommonUtils.log(CommonUtils.LogLevel.e, "updateAudioValues", "count="+count);

        ContentValues contentValues = new ContentValues();
        contentValues.put("played", status);
        database.updateTable("audio_table", contentValues, "id = '"+id+"'",null);
        CommonUtils.log(CommonUtils.LogLevel.e, "updateAudioValues","table updated");
    }

    /**
     * Once no unplayed rows remain for this section, test and user, it marks the section row
     * played and shows a one-button dialog that closes the screen.
     */
    public void updateSectionStatus() {
        CommonUtils.log(CommonUtils.LogLevel.e, "updateSectionValues", "isSecValUpdated=" + sectionCompleted);
        // After a completion the flag is true, so the next call only resets it and returns; the
        // call after that checks again. With count 0 the calls alternate between update and skip.
        if (sectionCompleted) {
            sectionCompleted = false;
            return;
        }

        // played is compared as the quoted string '0', and the ids are escaped the same way as in
        // insertAudioValues.
        int count = database.getRowCount("audio_table", "section_no = '" + sectionNo + "' AND test_id = " + sqlLiteral(testId) +
                " AND user_id = " + sqlLiteral(userId) + " AND played = '0'");
        CommonUtils.log(CommonUtils.LogLevel.e, "updateSectionValues", "count=" + count);

        if (count < 1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("played", 1);
            database.updateTable("audio_section_table", contentValues, "section_no = '" + sectionNo + "' AND test_id = " + sqlLiteral(testId) +
                    " AND user_id = " + sqlLiteral(userId), null);
            CommonUtils.log(CommonUtils.LogLevel.e, "updateSectionValues", "table updated");
            sectionCompleted = true;

            CommonUtils.showDialog(BarcodeAudioDetail.this, "", "Section completed, Move to next section?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.dismissAlertDialog();
                    BarcodeAudioDetail.this.finish();
                }
            }, 1);
        }
    }


    /**
     * String.valueOf turns a null id into the text null, so a missing test_id matches the literal
     * 'null' instead of causing an exception.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Pausing here keeps audio from playing while the screen is hidden. A failed unregister, for
     * example when the receiver is not registered, is caught and printed.
     */
    @Override
    protected void onPause() {
        CommonUtils.log(CommonUtils.LogLevel.e,"state","pause");

        CommonUtils.hideLoading();

        pausePlayback();
        super.onPause();

        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Frees the player when the activity goes away, even when it was only paused.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Paired with the unregister in onPause, so the receiver is registered once per visible
     * period.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
