/*
 * Shows a test's answer explanations one question at a time. Each question's HTML comes from a
 * server request, and the screen also has previous/next controls, a grid of question numbers, an
 * optional video button, an optional audio player and a language toggle. onCreate reads the intent
 * extras, initViews binds the views, and buildQuestionNavigator turns the question ids in the data
 * extra into the grid. selectQuestion recolours the arrows, pauses audio, marks the grid and calls
 * loadQuestion; the reply reaches onResponse, which caches it and hands it to renderQuestion to
 * fill the WebView, video button and audio card. questionIndex, lastResponse, showHindi,
 * mediaPlayer and audioPrepared are shared across these steps, and the player must be prepared
 * before its duration is read.
 */
package com.pridaVio.android.pridaVio.test_solution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.test_solution.adapter.QuestionNumberAdapter;
import com.pridaVio.android.pridaVio.test_solution.model.QuestionStatus;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for grid taps, clicks, network replies, seek bar touches,
 * player callbacks and toggle changes, so the view IDs in onClick and onTouch decide which action
 * runs.
 */
public class BookSolution extends AppCompatActivity implements QuestionNumberAdapter.OnItemClickListener, View.OnClickListener, ResponseListener,
        View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, CompoundButton.OnCheckedChangeListener {

    FloatingActionButton videoFab;
    CardView videoCard;
    CardView audioCard;
    WebView webView;
    RelativeLayout contentLayout;
    TextView errorText;
    ImageView noNetworkImage;
    RelativeLayout parentLayout;

    String videoLink;
    private TextView testNameText;
    ToggleButton languageToggle;

    /**
     * Last successful question reply, kept so the language toggle can re-render without a new
     * request; while it is still empty, renderQuestion fails to parse it and shows the error text.
     */
    private String lastResponse="";
    /**
     * Toggle state, applied to each newly arrived reply.
     */
    private boolean showHindi;
    String testId;
    String requestUrl;
    FormBody.Builder requestParams;
    SubmitFormTask requestTask;
    /**
     * Set by the first grid tap; after that, back hides the visible grid instead of leaving the
     * screen.
     */
    Boolean fromList = false;

    /**
     * Zero-based position in questions; renderQuestion also uses it plus one as the number shown
     * in the page.
     */
    int questionIndex;
    CustomTextviews optionMenu;
    /**
     * Built from the data extra's qids; stays null if that parse fails, which makes selectQuestion
     * do nothing.
     */
    ArrayList<QuestionStatus> questions;
    LinearLayout questionContainer;
    QuestionNumberAdapter questionAdapter;

    private AppBarLayout appBar;

    RelativeLayout backLayer;
    RelativeLayout nextLayer;

    CustomTextviews nextArrow;
    TextView nextText;
    CustomTextviews backArrow;
    TextView backText;

    /**
     * Raw "data" extra, or "" when it is absent, in which case no grid is built.
     */
    String dataJson;
    String audioLink;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next error or the next setupAudioPlayer call; the play
     * button uses it to choose between preparing and playing.
     */
    private boolean audioPrepared;

    /**
     * Length in milliseconds, read on a play/pause tap once prepared; both the seek maths and the
     * countdown use it.
     */
    private int audioDuration;
    private SeekBar seekBar;
    private ImageButton playPauseButton;
    private TextView durationText;

    /**
     * Bound to the thread that creates the activity; runs the one-second seek refresh and is
     * cleared in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * The "lang" extra, 1 by default; only 2 shows the language toggle.
     */
    int languageCode=1;
    String htmlContent = "";

    /**
     * Copied from the reply's "player" field only when that field is 1, and never set back to 0
     * afterwards; the play button and pauseAudio do nothing while it is 0.
     */
    private int audioEnabled = 0;

    @SuppressLint("RestrictedApi")
    private void loadQuestion(String id) {
        requestParams = new FormBody.Builder()
                .add("test_id", testId)
                .add("question_id", id);

        requestUrl = CommonUtils.getDomain1(this) + "/app/common_services/mode_test_questions.php/question_detail";
        requestTask = new SubmitFormTask(this, requestUrl, requestParams, CommonUtils.ApiRequestType.QUESTION_DETAIL, this);
        // Offline, only the no-network image is shown; tapping it retries the same question
        // through onClick.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            // The content, video button, error and audio card are hidden while loading. Hiding the
            // card also keeps a late onPrepared from auto-starting audio until the new reply shows
            // the card again.
            CommonUtils.showLoadingWithTask(this, "Loading...", requestTask, false);
            contentLayout.setVisibility(View.GONE);
            videoFab.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            audioCard.setVisibility(View.GONE);
            requestTask.execute();
        } else {
            contentLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
            CommonUtils.showToast(this, "Please check your internet connection");
        }
    }

    /**
     * Turns milliseconds into m:ss or h:m:ss. For example, 75500 gives 75 s, which splits into 1
     * minute and 15 seconds, so "1:15". 3725000 gives 1 hour, 2 minutes and 5 seconds, so
     * "1:2:05"; only seconds are zero-padded.
     */
    public static String formatTime(long millis) {
        String output = "";
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        seconds = seconds % 60;
        minutes = minutes % 60;

        String sec = String.valueOf(seconds);
        String min = String.valueOf(minutes);

        if (seconds < 10)
            sec = "0" + seconds;
        if (hours > 0)
            output = hours + ":";
        output += (min + ":" + sec);
        Log.e("time", "=" + output);
        return output;
    }

    private void buildQuestionNavigator() {
        // Needs both extras; otherwise the grid is left unbuilt and questions stays null.
        if (!testId.equalsIgnoreCase("") && !dataJson.equalsIgnoreCase("")) {
            try {
                // The app bar is hidden and the grid shown before parsing. If parsing then fails,
                // the screen is left with an empty grid and no app bar.
                appBar.setVisibility(View.GONE);
                questionContainer.setVisibility(View.VISIBLE);
                JSONObject response = new JSONObject(dataJson);
                // These reads keep no value, but getString throws when a key is missing, so a
                // missing field aborts the whole build.
                response.getString("num_ques");
                response.getString("maxscore");
                response.getString("total_time");
                String testName = response.getString("test_name");
                CommonUtils.log(CommonUtils.LogLevel.e, "ques=", "s q=" + response.getString("qids"));
                // qids is a comma-separated list, wrapped in brackets so it parses as a JSON
                // array. For example, "12,15,20" becomes three entries labelled "12", "15" and
                // "20".
                String s = "[" + response.getString("qids") + "]";
                JSONArray arr = new JSONArray(s);
                CommonUtils.log(CommonUtils.LogLevel.e, "ques=", "arr1=" + arr);
                questions = new ArrayList<>();

                for (int i = 0; i < arr.length(); i++) {
                    QuestionStatus q1 = new QuestionStatus();
                    // The label is the question id that loadQuestion later sends.
                    q1.setLabel(arr.get(i).toString());
                    q1.setSelected(false);

                    questions.add(q1);
                }

                LayoutInflater inflater1 = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                // Inflated without a parent and attached to questionContainer at the end of this
                // method.
                View view = inflater1.inflate(R.layout.question_numbers_view, null);

                RecyclerView recyclerView = view.findViewById(R.id.ques_recycler);
                ImageView close = view.findViewById(R.id.close);
                // The close icon goes through onClick to onBackPressed.
                close.setOnClickListener(this);

                final TextView testNameTxt = view.findViewById(R.id.test_name);

                testNameTxt.setText(Html.fromHtml(testName));

                // The question numbers are laid out six to a row.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
                questionAdapter = new QuestionNumberAdapter(this, questions, false);
                recyclerView.setAdapter(questionAdapter);
                questionAdapter.setOnItemClickListener(this);
                questionContainer.addView(view);


            } catch (Exception e) {
                // Any JSON failure lands here and leaves questions unset or partly filled with no
                // adapter attached.
                e.printStackTrace();
            }
        }
    }


    /**
     * Clears any previous progress and label, then binds the controls, releases any previous
     * MediaPlayer and creates a fresh one with buffering, completion, prepared and error callbacks.
     */
    private void setupAudioPlayer() {

        // Both are still null on the first call, so clearing is skipped.
        if (seekBar != null && durationText != null) {
            seekBar.setProgress(0);
            durationText.setText("");
        }

        playPauseButton = findViewById(R.id.ButtonTestPlayPause);
        playPauseButton.setOnClickListener(this);

        seekBar = findViewById(R.id.SeekBarTestPlay);
        // A 0–99 range lets the progress value be the percentage computed in updateSeekProgress.
        seekBar.setMax(99); // 100% (0~99)
        seekBar.setOnTouchListener(this);

        durationText = findViewById(R.id.seek_duration);

        // The old player is released before a new one is made, so the previous question's audio
        // stops and only one player holds resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            playPauseButton.setImageResource(R.drawable.button_play);
        }
        audioPrepared = false;
        // The new player is idle; its data source is set by the first play tap, not here.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audioPrepared = true;
                // Playback starts only while the screen is in front and the audio card is shown,
                // so a question left during preparation does not play on the next one.
                if (audioCard.getVisibility() == View.VISIBLE
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // Goes through the play/pause branch of onClick, which now passes the prepared
                    // check and starts playback.
                    onClick(playPauseButton);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // reset returns the player to idle, so with audioPrepared false the next tap can
                // set the source again. Returning true marks the error handled, so onCompletion is
                // not called.
                mp.reset();
                audioPrepared = false;
                playPauseButton.setImageResource(R.drawable.button_play);
                return true;
            }
        });

    }


    /**
     * Sets the bar once, then reposts itself every second for as long as the player is playing.
     * For example, 30000 ms into a 120000 ms clip gives 0.25 × 100 = 25.
     */
    private void updateSeekProgress() {
        // audioDuration is set in the play/pause click once the player is prepared. The float
        // cast keeps the fraction from collapsing to 0 under integer division.
        int seekProgress = (int) (((float) mediaPlayer.getCurrentPosition() / audioDuration) * 100);
        seekBar.setProgress(seekProgress);
        if (mediaPlayer.isPlaying()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSeekProgress();

                    // Remaining time, not elapsed. For example, 120000 − 30000 = 90000 ms is shown
                    // as "1:30".
                    int seconds = audioDuration - mediaPlayer.getCurrentPosition();
                    durationText.setText(formatTime(seconds));

                }
            }, 1000);
        }
    }


    @SuppressLint("RestrictedApi")
    private void renderQuestion(String response , boolean hasHindi) {
        try {
            contentLayout.setVisibility(View.VISIBLE);
            JSONObject obj = new JSONObject(response);
            // "data" is read as text and parsed again, so org.json accepts it either as a nested
            // object or as a string holding JSON.
            JSONObject dataObj = new JSONObject(obj.getString("data"));

            final String testName = dataObj.getString("test_name");

            // A missing key in the chosen language throws and ends in the error text below.
            htmlContent = hasHindi ? dataObj.getString("html_hindi") : dataObj.getString("html");

            testNameText.setText(Html.fromHtml(testName));


            // When absent, the video button stays hidden as loadQuestion left it, and videoLink
            // keeps the earlier value.
            if (dataObj.has("video_link")) {
                videoLink = dataObj.getString("video_link");
                videoFab.setVisibility(View.VISIBLE);
            }

            CommonUtils.log(CommonUtils.LogLevel.e, "audio_link= ", "=" +dataObj.has("audio_link"));
            if (dataObj.has("audio_link")) {
                audioLink = dataObj.getString("audio_link");
                // Only spaces are escaped, as %20, before the link is later given to
                // setDataSource.
                audioLink = audioLink.replaceAll(" ", "%20");

                CommonUtils.log(CommonUtils.LogLevel.e, "audio_link= ", "=" + audioLink);

                // The audio card appears only when "player" is 1. Every such render, including a
                // toggle re-render, builds a fresh player, which stops current playback.
                if (dataObj.has("player") && dataObj.getInt("player") == 1) {
                    audioEnabled = dataObj.getInt("player");
                    setupAudioPlayer();
                    audioCard.setVisibility(View.VISIBLE);
                }

            }


            // The pattern has no regex metacharacters, so it matches literally. For example,
            // questionIndex 4 puts "5" in the page.
            htmlContent = htmlContent.replaceAll("Placeholder", (questionIndex + 1) + "");

            // Runs immediately when already on the UI thread, which is the case from onResponse
            // and the toggle.
            runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html; charset=utf-8", "base64", null);
                }
            });

        } catch (Exception exceptions) {
                exceptions.printStackTrace();
                // The request form and raw reply are sent with the exception before the error text
                // replaces the content.
                CommonUtils.reportCrashWithParams(this, CommonUtils.ApiRequestType.QUESTION_DETAIL, requestParams, response, exceptions);
                contentLayout.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("Something went wrong. Please try later");
            }
    }

    /**
     * JavaScript is on, caching is cleared and disabled so each page comes straight from the given
     * HTML, and file access is allowed.
     */
    private void setupWebView() {

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        // Returning true consumes the long press, so the WebView starts no text selection or
        // context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);


        webView.setWebChromeClient(new WebChromeClient());

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }


    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();
        switch (requestType) {

            case QUESTION_DETAIL:
                if (CommonUtils.isSuccessResponse(response)) {
                    // Cached only on success, so the toggle always re-renders the last good
                    // question.
                    lastResponse=response;
                    renderQuestion(response , showHindi);
                } else {
                    String error = CommonUtils.getErrorMessage(response);
                    // A fallback message is used when the server gives an empty one.
                    if (error.isEmpty())
                        error = "Something went wrong";
                    else
                        error = CommonUtils.getErrorMessage(response);

                    contentLayout.setVisibility(View.GONE);
                    noNetworkImage.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(error);
                    CommonUtils.showSnackbar(parentLayout, error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guards against a null list, -1 and an empty list, then assumes position is in range. The
     * next and back handlers and the adapter keep it there.
     */
    public void selectQuestion(int position) {

        CommonUtils.log(CommonUtils.LogLevel.e, "getQuesByPos", "pos=" + position);
        if (questions != null && position != -1) {
            if(questions.size() == 0 )
                return;

            // The last position gives the next control one colour and any other position gives it
            // the other; the back control is handled the same way at position 0.
            if (position == questions.size() - 1) {
                nextArrow.setTextColor(Color.parseColor("#93b4da"));
                nextText.setTextColor(Color.parseColor("#93b4da"));
            } else {
                nextArrow.setTextColor(Color.parseColor("#157fd2"));
                nextText.setTextColor(Color.parseColor("#157fd2"));
            }

            if (position == 0) {
                backArrow.setTextColor(Color.parseColor("#93b4da"));
                backText.setTextColor(Color.parseColor("#93b4da"));
            } else {
                backArrow.setTextColor(Color.parseColor("#157fd2"));
                backText.setTextColor(Color.parseColor("#157fd2"));
            }

            // Audio is paused before the new request, so the old question's audio does not keep
            // playing while the next one loads.
            pauseAudio();
            questionAdapter.setSelectedPosition(position);
            loadQuestion(questions.get(position).getLabel());
        }
    }

    public void pauseAudio(){
        // Does nothing unless audio is enabled and playing. The updateSeekProgress call sets the
        // bar once and does not repost, because the player is no longer playing.
        if (audioEnabled == 1 && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton
                    .setImageResource(R.drawable.button_play);
            updateSeekProgress();
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        CommonUtils.log(CommonUtils.LogLevel.e, "itemClicked=", "=" + position);
        if (questions != null && position != -1) {
            fromList = true;
            onBackPressed();
            questionIndex = position;
            selectQuestion(questionIndex);
        }
    }

    @SuppressLint("RestrictedApi")
    public void initViews() {

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        final Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        // Non-null because the toolbar was installed as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // The back arrow drawable is tinted white with SRC_ATOP before being set as the up
        // indicator.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        setTitle("Answer Explanation");

        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        contentLayout = findViewById(R.id.content_view);
        testNameText = findViewById(R.id.test_name);

        languageToggle = findViewById(R.id.language);

        // The toggle is offered only for language code 2.
        if(languageCode == 2)
            languageToggle.setVisibility(View.VISIBLE);
        else
            languageToggle.setVisibility(View.GONE);

        setupWebView();

        videoFab = (FloatingActionButton) findViewById(R.id.video_fab);
        videoCard = (CardView) findViewById(R.id.video_layer);
        audioCard = (CardView) findViewById(R.id.audio_layer);
        questionContainer = findViewById(R.id.question_container);

        errorText = findViewById(R.id.error_message);
        noNetworkImage = findViewById(R.id.no_network);

        nextText = (TextView) findViewById(R.id.next);
        nextArrow = (CustomTextviews) findViewById(R.id.next_arrow);
        backText = (TextView) findViewById(R.id.back);
        backArrow = (CustomTextviews) findViewById(R.id.back_arrow);

        backLayer = (RelativeLayout) findViewById(R.id.back_layer);
        nextLayer = (RelativeLayout) findViewById(R.id.next_layer);

        optionMenu = (CustomTextviews) findViewById(R.id.optionmenu);

        // These three views draw icon glyphs, so they need the icon font.
        optionMenu.setFont(CommonUtils.FontType.ICON_FONT_K12, 0);
        nextArrow.setFont(CommonUtils.FontType.ICON_FONT_K12, 0);
        backArrow.setFont(CommonUtils.FontType.ICON_FONT_K12, 0);

        videoCard.setOnClickListener(this);
        videoFab.setOnClickListener(this);

        nextLayer.setOnClickListener(this);
        backLayer.setOnClickListener(this);

        optionMenu.setOnClickListener(this);
        // Toggle changes go to onCheckedChanged, which re-renders the cached reply.
        languageToggle.setOnCheckedChangeListener(this);
        noNetworkImage.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "back press");

        if (fromList && questionContainer.getVisibility() == View.VISIBLE) {
            questionContainer.setVisibility(View.GONE);
            appBar.setVisibility(View.VISIBLE);

        } else
            super.onBackPressed();


    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100; ProgressBar clamps 100 to the bar's maximum of 99.
        seekBar.setSecondaryProgress(percent);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CommonUtils.log(CommonUtils.LogLevel.e, "onCheckedChanged ", " isChecked "+ isChecked);

        // Stored so later replies render in the same language.
        showHindi = isChecked;

        // Makes no network request; an empty cache leads to the error text.
        renderQuestion(lastResponse , isChecked);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        // Every network-bound action checks connectivity first and shows a snackbar when offline.
        switch (v.getId()){
            case R.id.video_layer:
            case R.id.video_fab:
                if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    Intent intent = new Intent(this, VideoPlayerExo.class);
                    // The current videoLink is passed to the player screen as the "video_link"
                    // extra.
                    startActivity(intent.putExtra("video_link", videoLink));
                }else
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                break;

            case R.id.no_network:
                if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    // Retries the question at the current index.
                    selectQuestion(questionIndex);
                }else
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                break;

            case R.id.next_layer:
                if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    // Moves forward only while a later question exists.
                    if (questions != null && questionIndex < questions.size() - 1 ) {
                        questionIndex += 1;
                        selectQuestion(questionIndex);
                    }else{
                        CommonUtils.log(CommonUtils.LogLevel.e, "NEXT", "no question found");
                    }
                }else
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                break;

            case R.id.back_layer:
                if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    if (  questionIndex > 0) {
                        questionIndex -= 1;
                        selectQuestion(questionIndex);
                    }else{
                        CommonUtils.log(CommonUtils.LogLevel.e, "BACK", "no question found");
                    }
                }else
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                break;
            case R.id.optionmenu:
                // Pauses audio before showing the grid. fromList is not set here, so back from
                // this grid finishes unless a grid item was tapped earlier.
                pauseAudio();

                appBar.setVisibility(View.GONE);
                questionContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.close:
                onBackPressed();
                break;


            case R.id.ButtonTestPlayPause:
                /** ImageButton onClick event handler. Method which start/pause mediaplayer playing */
                if (audioEnabled == 1) {
                    if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                        if (!audioPrepared) {
                            try {
                                // setDataSource throws IllegalStateException when the player is no
                                // longer idle, such as during an earlier preparation.
                                mediaPlayer.setDataSource(audioLink);
                                mediaPlayer.prepareAsync(); // buffers in the background, playback starts in onPrepared
                            } catch (IllegalStateException e) {
                                // Still preparing from an earlier tap.
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Other failures reset the player to idle so a later tap can try
                                // again.
                                mediaPlayer.reset();
                            }
                            // Leaves before the duration is read, because an unprepared player has
                            // no valid duration.
                            break;
                        }

                        // The duration is read once the player is prepared. The seek and countdown
                        // maths both divide or subtract by it.
                        audioDuration = mediaPlayer.getDuration();

                        // Start playing
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            playPauseButton
                                    .setImageResource(R.drawable.button_pause);
                        } else {
                            // Pause mediaPlayer
                            mediaPlayer.pause();
                            playPauseButton
                                    .setImageResource(R.drawable.button_play);
                        }

                        // Starts the once-a-second refresh when playback has started; after a
                        // pause it only sets the bar once.
                        updateSeekProgress();
                    } else {
                        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                    }
                }
                break;
            default:
                break;

        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The icon returns to play; the seek refresh stops by itself since the player is no longer
        // playing.
        playPauseButton
                .setImageResource(R.drawable.button_play);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "onCreate");
        super.onCreate(savedInstanceState);
        // Intent extras default to "" and language 1.
        setContentView(R.layout.book_solution);

        dataJson = getIntent().getStringExtra("data") != null ? getIntent().getStringExtra("data") : "";
        testId = getIntent().getStringExtra("test_id") != null ? getIntent().getStringExtra("test_id") : "";
        languageCode = getIntent().getIntExtra("lang",1);
        CommonUtils.log(CommonUtils.LogLevel.e, "test_id ", "test_id " + testId);
        CommonUtils.log(CommonUtils.LogLevel.e, "lang ", "lang " + languageCode);
        CommonUtils.log(CommonUtils.LogLevel.e, "data ", "data " + dataJson);

        // initViews must run first because buildQuestionNavigator uses appBar and
        // questionContainer. No question is requested here; the first request comes from a grid
        // tap or the next/back controls.
        initViews();
        buildQuestionNavigator();


    }

    @Override
    protected void onDestroy() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "onDestroy");
        // Pending seek updates are removed before the player is released, so none runs against a
        // released or null player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                // Destroys the WebView when the window goes; any exception is only logged.
                webView.destroy();
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "exc=", "=" + e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button, and the keyboard is also
                // hidden.
                onBackPressed();
                CommonUtils.hideKeyboard(this);
                result = true;
                break;
            default:
                break;
        }

        return result ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "pause");
        // Audio is paused whenever the screen leaves the foreground.
        pauseAudio();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "onStart");
        super.onStart();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onStop() {
        CommonUtils.log(CommonUtils.LogLevel.e, "state", "onStop");
        super.onStop();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(view.getId() == R.id.SeekBarTestPlay){
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
            if(mediaPlayer.isPlaying()){
                SeekBar sb = (SeekBar)view;
                int playPositionInMillisecconds = (audioDuration / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }


}
