/*
 * Shows a list of media sections parsed from a JSON string passed in the launching intent, and
 * plays each section as a streamed audio clip, a video, or a nested list, depending on which link
 * fields are filled. Sections whose local_track is 1 are tracked per test and user in
 * audio_section_table. A row is inserted for each when the sections are parsed, and the row is
 * marked played when playback ends. Once no unplayed row remains, a form request asks the server
 * to enable the solution. Audio runs through loadAudio, then onPrepared, then togglePlayback,
 * which starts the once-a-second remaining-time updates. The end of an audio clip or a returned
 * video leads to markSectionDone. A connectivity receiver is registered in onResume and
 * unregistered in onPause, and it pauses audio when the network drops.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeAudio extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, AudioAdapter.AudioListener,
        MediaPlayer.OnPreparedListener, ResponseListener {
    /**
     * Set true in onCreate and cleared by the first onResume, so parsing and the enable-solution
     * check run once per creation. Being static, it is shared by every instance of this activity.
     */
    public static boolean needsDataLoad;
    TextView questionTitle;

    private MediaPlayer mediaPlayer;
    /**
     * Length of the prepared clip in milliseconds, read in onPrepared; each seek update subtracts
     * the current position from it to show the time left.
     */
    private int totalDuration;
    private TextView durationText;
    private ImageButton playPauseButton;
    /**
     * Built with the looper of the thread that constructs the activity, so the posted seek updates
     * run where views may be changed.
     */
    private final Handler handler = new Handler();

    /**
     * Listens for CONNECTIVITY_ACTION, which fires on both connect and disconnect. Only a
     * disconnect is acted on: the loading dialog closes, audio pauses and a message appears.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (!NetworkHelper.getInstance(BarcodeAudio.this).isNetworkAvailable()) {
                    // disconnected
                    CommonUtils.hideLoading();
                    pauseAudio();
                    CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
                    CommonUtils.log(CommonUtils.LogLevel.e, "onReceive=", "internet disconnected");
                } else {
                    // connected
                    CommonUtils.log(CommonUtils.LogLevel.e, "onReceive=", "internet connected");
                }

            } catch (Exception e) {
                // Errors are logged and swallowed so that a failure inside the broadcast callback
                // cannot crash the activity.
                CommonUtils.log(CommonUtils.LogLevel.e, "Exception=", e.toString());
            }
        }
    };

    /**
     * avData, testName and testId are replaced in onCreate by intent extras, which are null when
     * the caller leaves them out; onResume skips parsing when avData is null.
     */
    private String avData = "";
    private String testName = "";
    private String testId = "";
    private String userId;
    /**
     * Entry i matches section_no i + 1 in audio_section_table.
     */
    private ArrayList<AudioItem> sections;
    private ClassroomDatabase database;

    RelativeLayout parentLayout;
    RecyclerView audioRecycler;
    WebView transcriptView;
    RelativeLayout audioLayer;
    private AudioAdapter sectionAdapter;
    private AudioItem currentSection;
    /**
     * Index of the section last started; onCompletion passes it to markSectionDone, and a video
     * result overwrites it with the returned pos.
     */
    private int currentSectionIndex;
    private FormBody.Builder enableRequest;
    /**
     * Number of data entries whose local_track is 1; when it is zero, requestEnableSolution
     * returns at once.
     */
    private int localTrackCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the lifecycle continues so that the first onResume performs the load.
        needsDataLoad = true;
        super.onCreate(savedInstanceState);
        database = CommonUtils.getDatabase(this);
        setContentView(R.layout.barcode_audio);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same beta_id preference is also sent as beta_id in the enable-solution form.
        this.userId = PrefsHelper.getString(this, "beta_id");
        testName = getIntent().getStringExtra("test_name");
        testId = getIntent().getStringExtra("test_id");
        avData = getIntent().getStringExtra("av_data");

        initViews();

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed first, or getSupportActionBar on the next line has no bar
        // to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(testName);
        parentLayout = findViewById(R.id.parent);
        audioRecycler = findViewById(R.id.audio_recycler);
        audioLayer = findViewById(R.id.audio_layer);
        questionTitle = findViewById(R.id.ques_title);
        transcriptView = findViewById(R.id.transcript_web);
        initPlayerViews();
    }

    /**
     * Splits milliseconds into h:m:ss, printing hours only when above zero and zero-padding only
     * the seconds. Example: 3725000 ms gives 1 hour, a remainder of 125000 ms, so 2 minutes and 5
     * seconds, printed as "1:2:05"; 65000 ms gives "1:05".
     */
    public static String formatTime(long time) {
        int hours = (int) (time / (1000 * 60 * 60));
        int minutes = (int) (time % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((time % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String timeString = (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
        CommonUtils.log(CommonUtils.LogLevel.e, "time", "=" + timeString);
        return timeString;
    }

    /**
     * Counts the entries whose local_track equals 1. A JSON error stops the loop, and the count
     * reached so far is returned.
     */
    private int countLocalTracks(JSONArray dataArray) {
        int count = 0;
        try {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject headObject = dataArray.getJSONObject(i);
                if (headObject.has("local_track")) {
                    if (headObject.getInt("local_track") == 1) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Copies stored played flags from audio_section_table onto the list for this test and user.
     * Stored section_no is 1-based, so 3 maps to index 2, and values of 0 or below map to index 0.
     * Rows beyond the list size are ignored. Only items with status 1 take the stored flag; all
     * others are forced to 0.
     */
    private ArrayList<AudioItem> loadPlayedStatus(ArrayList<AudioItem> dataList) {
        String[] Projection = {"section_no", "played",};
        String where = "test_id = " + quoteValue(testId) + " AND user_id = " + quoteValue(userId);
        Cursor cursor = database.queryTableAlt("audio_section_table", Projection, where, "id");
        if (cursor.getCount() > 0) {
            // The do-while reads the current row before advancing, so the cursor is placed on the
            // first row once the count shows there is one.
            cursor.moveToFirst();
            do {
                int sectionNo = cursor.getInt(cursor.getColumnIndex("section_no"));
                int played = cursor.getInt(cursor.getColumnIndex("played"));
                CommonUtils.log(CommonUtils.LogLevel.e, "BA", "getSecPlayedList sec_no=" + sectionNo + " played=" + played);
                if (sectionNo > 0) {
                    sectionNo -= 1;
                } else {
                    sectionNo = 0;
                }
                if (dataList.size() > sectionNo) {
                    dataList.get(sectionNo).setPlayed(
                            dataList.get(sectionNo).getStatus() == 1 ? played : 0);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataList;
    }

    private void initPlayerViews() {
        // durationText is still null on the first call from initViews, so the text is cleared only
        // on later calls.
        if (durationText != null) {
            durationText.setText("");
        }
        playPauseButton = findViewById(R.id.play_pause);
        // The activity's onClick handles this button and toggles playback.
        playPauseButton.setOnClickListener(this);
        durationText = findViewById(R.id.seek_duration);
    }

    /**
     * Posts a runnable one second ahead only while playing. Each run first reschedules itself, and
     * that call checks isPlaying again, so the chain ends after a pause. Example: totalDuration
     * 90000 and position 30500 show 59500 ms as "0:59".
     */
    private void scheduleSeekUpdate() {
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    scheduleSeekUpdate();
                    int timeRemaining = totalDuration - mediaPlayer.getCurrentPosition();
                    durationText.setText(formatTime(timeRemaining));
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    /**
     * The data source is the item's note, which parseSections fills from audio_link. The old
     * player is released before a new one is built. prepareAsync returns at once, and onPrepared
     * later closes the loading dialog and starts playback; if setup throws, the dialog is closed
     * here instead.
     */
    private void loadAudio(int position) {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            CommonUtils.showLoading(this, null, "Please wait...", false, false);
            audioLayer.setVisibility(View.VISIBLE);
            try {
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDataSource(sections.get(position).getNote());
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync();  // prepare async to not block main thread
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.hideLoading();
            }
        } else {
            // With no network, the player area is hidden and any running audio is paused instead
            // of loading.
            audioLayer.setVisibility(View.GONE);
            pauseAudio();
            CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
        }
    }

    /**
     * Pauses, then resets the player to its idle state, so it cannot be resumed. Used just before
     * loadAudio replaces the player. It does nothing unless audio is playing.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.reset();
            playPauseButton.setImageResource(R.drawable.ic_barcode_pause);
        }
    }

    /**
     * Unlike pausePlayback, keeps the player prepared and at its position, so togglePlayback can
     * resume from the same spot.
     */
    public void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.ic_audio);
        }
    }

    /**
     * Starts or pauses according to the current state and switches the icon to match.
     * scheduleSeekUpdate only posts updates when the player ended up playing.
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playPauseButton.setImageResource(R.drawable.ic_barcode_pause);
            } else {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.ic_audio);
            }
            scheduleSeekUpdate();
        }

    }

    @Override
    protected void onResume() {
        CommonUtils.log(CommonUtils.LogLevel.e, "onResume", "onResume");
        super.onResume();
        // Registered on each resume to pair with the unregister in onPause.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (needsDataLoad) {
            needsDataLoad = false;
            if (avData != null) parseSections(avData);
            requestEnableSolution();
        }
    }

    /**
     * For a tracked section (status 1), this disables the play button, marks the stored row with
     * the 1-based number, updates the list and adapter, and then checks whether the solution can
     * be enabled. For an untracked section that has html content, it sets the barcode flag, which
     * onMenuClick needs before it opens the transcript. An out-of-range index or a missing adapter
     * does nothing.
     */
    private void markSectionDone(int sectionIndex) {
        CommonUtils.log(CommonUtils.LogLevel.e, "BA", "doneSection played=1 sec=" + sectionIndex);
        if (sectionAdapter != null && sections != null && sections.size() > sectionIndex) {
            if (sections.get(sectionIndex).getStatus() == 1) {
                playPauseButton.setEnabled(false);
                markSectionPlayed(sectionIndex + 1);
                sections.get(sectionIndex).setPlayed(1);
                sectionAdapter.updatePlayed(sectionIndex, 1);
                requestEnableSolution();
            } else {
                if (!TextUtils.isEmpty(sections.get(sectionIndex).getAudioUrl())) {
                    sections.get(sectionIndex).setBarcode(true);
                    sectionAdapter.showBarcode(sectionIndex);
                }
            }
        }
    }

    /**
     * Counts rows in audio_table that match this section, test and user and are still unplayed.
     * Only when there are none does it set played to 1 in audio_section_table for the same
     * section, test and user.
     */
    public void markSectionPlayed(int sectionNo) {
        String selection = "section_no = '" + sectionNo + "' AND test_id = " + quoteValue(testId) + " " +
                "AND user_id = " + quoteValue(userId) + " AND played = '0'";
        int count = database.getRowCount("audio_table", selection);
        CommonUtils.log(CommonUtils.LogLevel.e, "updateSectionValues", "count=" + count);
        if (count < 1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("played", 1);
            String where = "section_no = '" + sectionNo + "' AND test_id = " + quoteValue(testId) +
                    " AND user_id = " + quoteValue(userId);
            database.updateTable("audio_section_table", contentValues, where, null);
            CommonUtils.log(CommonUtils.LogLevel.e, "updateSectionValues", "table updated");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // -1 is passed when there is no valid adapter position and is ignored.
        if (position == -1) return;
        // Enforces order. Example: if sections 0 and 1 both have status 1 and section 0 is
        // unplayed, tapping section 1 shows the sequential-play dialog. A tracked section already
        // played cannot be replayed. Otherwise the section is opened as video, audio, nested list,
        // or none, in that order of priority.
        if (position > 0 && sections.get(position - 1).getStatus() == 1 && sections.get(position - 1).getPlayed() == 0) {
            CommonUtils.showCustomDialog(BarcodeAudio.this, "", "The section can only be played sequentially.", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.dismissAlertDialog();
                }
            }, 1, "ok", "");
        } else if (sections.get(position).getStatus() == 1 && sections.get(position).getPlayed() == 1) {
            CommonUtils.showCustomDialog(BarcodeAudio.this, "", "You have already listened this section", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.dismissAlertDialog();
                }
            }, 1, "", "");
        } else {
            currentSectionIndex = position;
            if (!sections.get(position).getCode().equalsIgnoreCase("")) {
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    // Request code 8777 and the pos extra are matched in onActivityResult, which
                    // marks the section done when the video returns OK.
                    startActivityForResult(new Intent(this, VideoPlayerExo.class)
                            .putExtra("video_link", sections.get(position).getCode())
                            .putExtra("isCloseAfterCompletion", true).putExtra("pos", position), 8777);
                    audioLayer.setVisibility(View.GONE);
                } else {
                    CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
                }
            } else if (!sections.get(position).getNote().equalsIgnoreCase("")) {
                playPauseButton.setEnabled(true);
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    questionTitle.setText(sections.get(position).getName());
                    // Stops and resets any clip in progress before loadAudio builds a new player.
                    pausePlayback();
                    loadAudio(position);
                } else {
                    CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
                }
            } else if (!sections.get(position).getTitle().equalsIgnoreCase("")) {
                // The detail screen receives the 1-based section number and the main_arr JSON text
                // that parseSections stored as the item's title.
                startActivity(new Intent(this, BarcodeAudioDetail.class)
                        .putExtra("sec_name", sections.get(position).getName())
                        .putExtra("sec_no", position + 1).putExtra("test_id", testId)
                        .putExtra("main_arr", sections.get(position).getTitle()));
                audioLayer.setVisibility(View.GONE);
            } else {
                CommonUtils.showMessage(parentLayout, "No media available.", true);
            }
        }
    }

    /**
     * Pauses audio, then opens the item's html as a transcript only when its barcode flag is set,
     * which markSectionDone does for untracked sections.
     */
    @Override
    public void onMenuClick(View view, int position) {
        CommonUtils.log(CommonUtils.LogLevel.e, "menuIconClicked", "position=" + position + " transcript=" + sections.get(position).getAudioUrl());
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            pauseAudio();
            if (sections.get(position).getBarcode()) {
                showTranscript(sections.get(position).getAudioUrl());
            }
        } else {
            CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 8777 leads to action; any other combination is ignored apart
        // from a log line.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 8777: // video play
                        if (data.hasExtra("pos")) {
                            currentSectionIndex = data.getIntExtra("pos", 0);
                            markSectionDone(currentSectionIndex);
                        }
                        break;
                    default:
                        CommonUtils.log(CommonUtils.LogLevel.e, "BA", "default");
                        break;
                }
                break;

        }
    }

    /**
     * Returns when no tracked sections exist or when any stored row for this test and user is
     * still unplayed. Otherwise it posts testid and beta_id to the enable_solution endpoint, and
     * the reply arrives in onResponse with type ENABLE_SOLUTION.
     */
    private void requestEnableSolution() {
        if (localTrackCount <= 0) return;
        String selection = "test_id = " + quoteValue(testId) + " AND user_id = " + quoteValue(userId) + " AND played = '0'";
        int count = database.getRowCount("audio_section_table", selection);
        CommonUtils.log(CommonUtils.LogLevel.e, "BA", "onResume count=" + count);
        // sections still unplayed
        if (count > 0) {
            return;
        }
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            enableRequest = new FormBody.Builder()
                    .add("testid", testId)
                    .add("beta_id", PrefsHelper.getString(this, "beta_id"));
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/common_services/mode_test_questions.php/enable_solution",
                    enableRequest, CommonUtils.ApiRequestType.ENABLE_SOLUTION, this);
            // The task is passed to the loading dialog along with the message, and the dialog is
            // closed again in onResponse.
            CommonUtils.showLoading(this, task, "Please wait...", false, false);
            task.execute(new String[0]);
        } else {
            CommonUtils.showSimpleDialog(this, "", Constants.networkNotAvailableMessage);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open transcript, restores the list and player, and
        // blanks the WebView.
        if (transcriptView.isShown()) {
            transcriptView.setVisibility(View.GONE);
            audioRecycler.setVisibility(View.VISIBLE);
            audioLayer.setVisibility(View.VISIBLE);
            transcriptView.loadUrl("about:blank");
        } else {
            // When leaving the screen, loading is stopped and the WebView is destroyed before the
            // activity finishes with a slide-out animation.
            if (transcriptView != null) {
                transcriptView.stopLoading();
                transcriptView.removeAllViews();
                transcriptView.destroy();
            }
            super.onBackPressed();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    protected void onPause() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "pause");
        // Closes any loading dialog and pauses audio so nothing keeps playing behind another
        // screen.
        CommonUtils.hideLoading();
        this.pauseAudio();
        super.onPause();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped in a try block.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending seek-update runnables first, so none of them reaches a player that has
        // already been released.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Swaps the list and player area for the WebView and renders the given HTML string with no
     * base URL. The settings are applied before loading so they take effect for this content. The
     * long-click handlers return true, which consumes long presses on the page.
     */
    private void showTranscript(String transcript) {
        audioRecycler.setVisibility(View.GONE);
        audioLayer.setVisibility(View.GONE);
        transcriptView.setVisibility(View.VISIBLE);
        try {
            transcriptView.getSettings().setJavaScriptEnabled(true);
            transcriptView.clearCache(true);
            transcriptView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            transcriptView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            transcriptView.getSettings().setAllowFileAccess(true);
            transcriptView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            transcriptView.setLongClickable(false);
            WebChromeClient client = new WebChromeClient();
            transcriptView.setWebChromeClient(client);
            transcriptView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // Loading is posted to the UI thread, where WebView calls must run.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transcriptView.loadDataWithBaseURL(null, transcript, "text/html", "UTF-8", null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play/pause button is handled, and it needs the network because the audio is
        // streamed.
        switch (v.getId()) {
            case R.id.play_pause:
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    togglePlayback();
                } else {
                    CommonUtils.showMessage(parentLayout, Constants.networkNotAvailableMessage, true);
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Offline, a completion only pauses and does not mark the section done.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            playPauseButton.setImageResource(R.drawable.ic_audio);
            CommonUtils.log(CommonUtils.LogLevel.e, "media player", "d=" + mediaPlayer.getDuration() + " c=" + mediaPlayer.getCurrentPosition());
            // A completion counts as the end of the clip only within 1000 ms of the duration.
            // Example: a duration of 180000 and a position of 179400 leave 600, so the section is
            // marked done.
            if (sectionAdapter != null && mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 1000) { // audio over
                markSectionDone(currentSectionIndex);
            }
        } else {
            pauseAudio();
        }
    }

    // Called when MediaPlayer is ready
    public void onPrepared(MediaPlayer player) {
        // Reads the duration before togglePlayback so the first seek update already has
        // totalDuration. The freshly prepared player is not playing, so the toggle starts it.
        CommonUtils.log(CommonUtils.LogLevel.e, "onPrepared", "=onPrepared");
        CommonUtils.hideLoading();
        totalDuration = mediaPlayer.getDuration();
        togglePlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // The toolbar home arrow runs the same path as the back key and then calls
            // handleBackNavigation.
            case android.R.id.home:
                onBackPressed();
                CommonUtils.handleBackNavigation(BarcodeAudio.this);
                break;
            default:
                handled = false;
        }
        if (handled) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // parse json response
    public void parseSections(String avData) {
        // Expects an object with a data array. Each entry must have ques_title and html; a missing
        // key throws, ends the parse, and leaves no adapter attached. An empty array changes
        // nothing.
        try {
            CommonUtils.log(CommonUtils.LogLevel.e, "setResult", "av_data=" + avData);
            JSONObject jsonObject = new JSONObject(avData);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            CommonUtils.log(CommonUtils.LogLevel.e, "setResult", "data=" + dataArray.toString());
            CommonUtils.log(CommonUtils.LogLevel.e, "setResult", "dataL=" + dataArray.length());
            if (dataArray.length() > 0) {
                sections = new ArrayList<>();
                // Counted before the loop because the insert check below compares against this
                // total.
                localTrackCount = countLocalTracks(dataArray);
                CommonUtils.log(CommonUtils.LogLevel.e, "setResult", "localTrackCount=" + localTrackCount);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject headObject = dataArray.getJSONObject(i);
                    currentSection = new AudioItem();

                    // Field mapping: id becomes the label, text the subtitle, audio_link the note,
                    // video_link the code, html the audioUrl, and main_arr (as JSON text) the
                    // title.
                    currentSection.setLabel(headObject.has("id") ? headObject.getString("id") : "");
                    currentSection.setName(headObject.getString("ques_title"));
                    currentSection.setSubtitle(headObject.has("text") ? headObject.getString("text") : "");
                    currentSection.setNote(headObject.has("audio_link") ? headObject.getString("audio_link") : "");
                    currentSection.setCode(headObject.has("video_link") ? headObject.getString("video_link") : "");
                    currentSection.setBarcode(false);
                    currentSection.setAudioUrl(headObject.getString("html"));
                    // Concatenating with "" stores the array's JSON text; it is empty when the key
                    // is missing or the array is empty.
                    currentSection.setTitle(headObject.has("main_arr")
                            && headObject.getJSONArray("main_arr").length() > 0 ? headObject.getJSONArray("main_arr") + "" : "");
                    currentSection.setPlayed(0);
                    if (headObject.has("local_track") && headObject.getInt("local_track") == 1) {
                        CommonUtils.log(CommonUtils.LogLevel.e, "BA", "local track 1");
                        currentSection.setStatus(headObject.getInt("local_track"));
                        // The row count is read again for each tracked entry, so rows inserted
                        // earlier in this pass count. Example: with 3 tracked entries and an empty
                        // table, each one is inserted as section_no i + 1; on a later load the
                        // table holds 3 rows and nothing is inserted.
                        int count = database.getRowCount("audio_section_table", "test_id = " + quoteValue(testId) + " AND user_id = " + quoteValue(userId));
                        CommonUtils.log(CommonUtils.LogLevel.e, "BA", "count=" + count);
                        if (localTrackCount > count) { // not every local track is stored yet
                            database.insert("audio_section_table", buildSectionValues(i + 1, testId, userId,
                                    headObject.has("audio_link") ? headObject.getString("audio_link") : "",
                                    headObject.has("video_link") ? headObject.getString("video_link") : ""));
                        }
                    }
                    this.sections.add(currentSection);
                }

                // Applies stored played flags after every item is built, so the positions match
                // section numbers.
                sections = loadPlayedStatus(sections);

                sectionAdapter = new AudioAdapter(this, sections);
                audioRecycler.setAdapter(sectionAdapter);
                audioRecycler.setLayoutManager(new LinearLayoutManager(this));
                // The listener sends taps to onItemClick and menu taps to onMenuClick.
                sectionAdapter.setListener(this);

            }
        } catch (JSONException e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "setResult", "JSONException=" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "setResult", "Exception=" + e.toString());
            e.printStackTrace();
        }

    }

    private static String quoteValue(String value) {
        // String.valueOf turns null into the text "null". sqlEscapeString wraps the value in
        // single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds a new row for a tracked section, starting with played set to 0 so
     * requestEnableSolution treats it as pending.
     */
    public ContentValues buildSectionValues(int sectionNo, String testID, String userId,
                                            String audioLink, String videoLink) {
        CommonUtils.log(CommonUtils.LogLevel.e, "BAD", "setContentValues sec_no=" + sectionNo +
                " test_id=" + testID + " user_id=" + userId + " audio_link=" + audioLink + " video_link=" + videoLink);
        ContentValues contentValues = new ContentValues();
        contentValues.put("section_no", sectionNo);
        contentValues.put("test_id", testID);
        contentValues.put("user_id", userId);
        contentValues.put("audio_link", audioLink);
        contentValues.put("video_link", videoLink);
        contentValues.put("played", 0);
        return contentValues;
    }

    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType apiType, boolean success) {
        CommonUtils.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // On success equal to 1, calls deleteAudioRecords for this test and user. The server
            // message is shown in every case, even when the reply fails to parse.
            if (jsonObject.getInt("success") == 1) {
                database.deleteAudioRecords(testId, userId);
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "BA-result", "e=" + e.toString());
        }
        CommonUtils.showSimpleDialog(this, "", CommonUtils.getErrorMessage(result));
    }
}
