/*
 * Shows worked answers for a test one question at a time, starting from intent extras that give a
 * test id, a test name, a language flag and a list of question ids. onCreate builds the views and
 * a six-column grid of question numbers, and nothing loads until a number is picked. A number tap,
 * next, back or retry goes through showQuestionAt, then loadQuestion, then a network request, then
 * onResponse, then showQuestion, which renders HTML in a WebView and can show a video button and
 * an audio player. currentIndex, questions, questionJson, isHindi and the MediaPlayer with its
 * prepared and preparing flags are shared across these callbacks.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.pridaVio.android.pridaVio.adapter.QuestionNumbersAdapter;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.QuestionNumberItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for grid number clicks, view clicks, network responses, seek
 * bar touches, player completion and buffering, and the language toggle, so each of those events
 * lands in one of the methods below.
 */
public class BookSolution extends AppCompatActivity
        implements QuestionNumbersAdapter.NumberClickListener,View.OnClickListener,ResponseListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener,MediaPlayer.OnBufferingUpdateListener, CompoundButton.OnCheckedChangeListener {

    RelativeLayout parentLayout,contentLayout;
    CardView videoLayer,audioLayer;
    WebView webView;
    LinearLayout questionContainer;
        FloatingActionButton videoFab;
        ToggleButton languageToggle;
        /**
         * questionData is the raw id list from the "data" extra, and testId and testName come from
         * their extras; each is "" when its extra is absent. htmlContent holds the HTML most
         * recently rendered, in whichever language was chosen.
         */
        String questionData,testId,testName,audioLink,videoLink,htmlContent="";
        ArrayList<QuestionNumberItem> questions;
        TextView nextText,backText,errorMessage;
        private TextView testNameView,durationText;
        QuestionNumbersAdapter questionAdapter;
        /**
         * language comes from the "lang" extra and only the value 2 shows the language toggle.
         * currentIndex is the zero-based position in questions of the question shown or being
         * fetched, and next, back and grid taps set it before calling showQuestionAt.
         */
        int language=1,currentIndex;
        /**
         * Keeps the last successful detail response so the language toggle can re-render without a
         * new request. Until the first success it is "", which fails JSON parsing in showQuestion
         * and shows the error text.
         */
        private String questionJson="";
        /**
         * These three request parts are rebuilt on every loadQuestion call, so each question gets
         * a fresh task.
         */
        FormBody.Builder requestParams;
        String requestUrl;
        SubmitFormTask requestTask;

    CustomTextviews nextArrow,backArrow,optionMenuView;
        ImageView noNetworkImage;
    private AppBarLayout appBar;
        private boolean isHindi;

        /**
         * Becomes true once a grid number is tapped, and from then on onBackPressed treats back as
         * closing the grid rather than leaving the screen.
         */
        Boolean fromQuestionList = false;
        private ImageButton playPauseButton;
        private SeekBar seekBar;
        private MediaPlayer mediaPlayer;
        private int audioDuration;
        /**
         * Built with no looper argument while the activity is constructed, so it posts to the main
         * thread and the progress ticks can touch views directly.
         */
        private final Handler handler = new Handler();
        /**
         * Set to 1 only when a response carries an audio_link together with player == 1, and
         * pauseAudio and the play button act only while it is 1.
         */
        private int playerEnabled=0;
        /**
         * Neither flag set means the player is idle. Preparing means prepareAsync is in flight, so
         * extra play presses are ignored. Prepared means start and pause may be called.
         */
        private boolean audioPrepared, audioPreparing;

        /**
         * Posts test_id and question_id to the question_detail endpoint, and the answer comes back
         * in onResponse tagged QUESTION_DETAIL.
         */
        private void loadQuestion(String id){
                requestParams =new FormBody.Builder()
                        .add("test_id",testId)
                        .add("question_id",id);
                requestUrl= CommonUtils.getDomain1(this)+"/app/common_services/mode_test_questions.php/question_detail";
                requestTask =new SubmitFormTask(this,requestUrl, requestParams, CommonUtils.ApiRequestType.QUESTION_DETAIL,this);
                // Online, the parts of the previous question (content, video button, audio card
                // and both error views) are hidden before the request starts, so they don't show
                // while the new one loads. Offline, the no-network image is shown, and tapping it
                // retries currentIndex.
                if(NetworkHelper.getInstance(this).isNetworkAvailable()){
                        CommonUtils.showLoadingWithTask(this,"Loading...", requestTask,false);
                        contentLayout.setVisibility(View.GONE);
                        videoFab.setVisibility(View.GONE);
                        errorMessage.setVisibility(View.GONE);
                        noNetworkImage.setVisibility(View.GONE);
                        audioLayer.setVisibility(View.GONE);
                        requestTask.execute();
                }else {
                        contentLayout.setVisibility(View.GONE);
                        errorMessage.setVisibility(View.GONE);
                        noNetworkImage.setVisibility(View.VISIBLE);
                        CommonUtils.showToast(this,"Please check your internet connection");
                }
        }

        /**
         * Splits milliseconds into hours, minutes and seconds. Only seconds are zero-padded, and
         * the hours part appears only when nonzero. For example, 3725000 gives 1 hour, 125000 left
         * over for 2 minutes and 5000 for 5 seconds, so "1:2:05", while 65000 gives "1:05".
         */
        public static String formatTime(long timeInMilliseconds) {
                int hours = (int) (timeInMilliseconds / (1000 * 60 * 60));
                int minutes = (int) (timeInMilliseconds % (1000 * 60 * 60)) / (1000 * 60);
                int seconds = (int) ((timeInMilliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

                String timeString = (hours > 0 ? hours + ":" : "") +
                        minutes + ":" +
                        (seconds < 10 ? "0" + seconds : "" + seconds);
                Log.e("time","="+timeString);
                return timeString;
        }

        /**
         * Runs only when both testId and questionData are non-empty. It hides the app bar and
         * shows the grid, so the screen opens on the numbers. If parsing throws, questions stays
         * null and the grid is left empty, and showQuestionAt and onNumberClick check for that
         * null.
         */
        private void populateQuestions(){
                try {
                        if(!testId.equalsIgnoreCase("") && !questionData.equalsIgnoreCase("")) {
                                appBar.setVisibility(View.GONE);
                                questionContainer.setVisibility(View.VISIBLE);
                                CommonUtils.log(CommonUtils.LogLevel.e,
                                        "ques=", "s q="+questionData);
                                // The extra is a bare comma-separated list, so it is wrapped in
                                // brackets to parse as a JSON array: "12,15,20" becomes
                                // [12,15,20], and each element's toString becomes one question id.
                                String data = "["+questionData+"]";
                                JSONArray arr = new JSONArray(data);
                                CommonUtils.log(CommonUtils.LogLevel.e,
                                        "ques=", "arr1="+arr);
                                questions=new ArrayList<>();
                                for(int i=0;i<arr.length();i++){
                                        QuestionNumberItem item = new QuestionNumberItem();
                                        item.setQuestionId(arr.get(i).toString());
                                        item.setSelected(false);
                                        questions.add(item);
                                }
                                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View category = inflater.inflate(R.layout.question_numbers_view, null);
                                RecyclerView recyclerView = category.findViewById(R.id.ques_recycler);
                                ImageView closePage = category.findViewById(R.id.close);

                                TextView sectionName = category.findViewById(R.id.test_name);

                                closePage.setOnClickListener(this);
                                sectionName.setText(Html.fromHtml(testName));

                                // Six numbers per row. The adapter reports taps to onNumberClick,
                                // and selectPosition later highlights the current one.
                                recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
                                questionAdapter = new QuestionNumbersAdapter(this,questions,false);
                                recyclerView.setAdapter(questionAdapter);
                                questionAdapter.setOnNumberClickListener(this);
                                questionContainer.addView(category);
                        }
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
        }

        /**
         * This only builds a fresh player with its listeners and does not fetch any audio. The
         * source is set and prepareAsync is called only when play is pressed. Removing the handler
         * callbacks stops any progress tick that would otherwise read the player being released.
         */
        private void initAudioPlayer() {
                // On a second question these views already exist, so old progress is cleared. The
                // old MediaPlayer is released before a new one replaces it.
                if(seekBar!=null && durationText!=null) {
                        seekBar.setProgress(0);
                        durationText.setText("");
                }
                playPauseButton = (ImageButton) findViewById(R.id.ButtonTestPlayPause);
                playPauseButton.setOnClickListener(this);
                seekBar = (SeekBar) findViewById(R.id.SeekBarTestPlay);
                seekBar.setMax(99);
                seekBar.setOnTouchListener(this);
                durationText = (TextView)findViewById(R.id.seek_duration);
                handler.removeCallbacksAndMessages(null);
                if (mediaPlayer != null)
                        mediaPlayer.release();
                audioPrepared = false;
                audioPreparing = false;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                                audioPreparing = false;
                                audioPrepared = true;
                                audioDuration = mp.getDuration();
                                // Autostarts only if the screen is still resumed. If preparation
                                // finishes while paused, the player stays prepared and the next
                                // play press starts it.
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                        mp.start();
                                        playPauseButton.setImageResource(R.drawable.button_pause);
                                        updateSeekProgress();
                                }
                        }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                // reset returns the player to the idle state, and clearing both
                                // flags lets the next play press call setDataSource again from
                                // scratch.
                                mp.reset();
                                audioPreparing = false;
                                audioPrepared = false;
                                playPauseButton.setImageResource(R.drawable.button_play);
                                return true;
                        }
                });
        }

        /**
         * Progress is position divided by duration, times 100, truncated: 45000 of 180000 ms gives
         * 25. While playing, it posts a tick one second later that calls this again and then
         * writes the remaining time, so the loop ends on the first tick that finds the player
         * stopped.
         */
        private void updateSeekProgress() {
                seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / audioDuration) * 100));

                if (mediaPlayer.isPlaying()) {
                        Runnable notification = new Runnable() {
                                public void run() {
                                        updateSeekProgress();
                                        // For example, a duration of 180000 and a position of
                                        // 45000 leave 135000 ms, shown as "2:15". This text first
                                        // appears one tick after playback starts.
                                        int timeRemaining = audioDuration - mediaPlayer.getCurrentPosition();
                                        durationText.setText(formatTime(timeRemaining));
                                }
                        };
                        handler.postDelayed(notification, 1000);
                }
        }

    /**
     * The response's "data" field holds JSON as a string, so it is parsed a second time. The hindi
     * flag picks html_hindi or html. Any missing key or bad JSON lands in the catch, which swaps
     * the content for a generic error message.
     */
    private void showQuestion(String response,boolean hindi){
        try {
            contentLayout.setVisibility(View.VISIBLE);

            JSONObject top=new JSONObject(response);
            JSONObject content=new JSONObject(top.getString("data"));

            String name=content.getString("test_name");

            if(hindi)
                htmlContent=content.getString("html_hindi");
            else
                htmlContent=content.getString("html");

            testNameView.setText(Html.fromHtml(name));

            // The video button is shown only when the question has a video_link, since
            // loadQuestion hid it beforehand.
            if(content.has("video_link")){
                videoLink=content.getString("video_link");
                videoFab.setVisibility(View.VISIBLE);
            }

            CommonUtils.log(CommonUtils.LogLevel.e,"audio_link= ","="+content.has("audio_link"));
            if(content.has("audio_link")) {
                audioLink = content.getString("audio_link");
                // Spaces are percent-encoded so the URL passed to setDataSource contains no
                // literal spaces.
                audioLink=audioLink.replaceAll(" ","%20");
                CommonUtils.log(CommonUtils.LogLevel.e,"audio_link= ","="+audioLink);
                // The audio card needs both an audio_link and player == 1. Each time this runs,
                // initAudioPlayer swaps in a new player, which also happens when the language
                // toggle re-renders the same question.
                if(content.has("player") && content.getInt("player")==1) {
                    playerEnabled=content.getInt("player");
                    initAudioPlayer();
                    audioLayer.setVisibility(View.VISIBLE);
                }
            }

            // Every "Placeholder" in the HTML becomes the 1-based question number, so currentIndex
            // 4 shows as 5. It has no regex metacharacters, so replaceAll matches it literally.
            htmlContent=htmlContent.replaceAll("Placeholder",""+(currentIndex+1));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null base URL means the page has no origin to resolve relative links
                    // against. runOnUiThread runs the load at once when already on the main
                    // thread.
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html; charset=utf-8", "base64", null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            contentLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText("Something went wrong. Please try later");
        }
    }

    /**
     * Turns on JavaScript, clears the cache and sets no-cache mode so each question loads fresh,
     * and consumes long presses so no selection or context menu appears.
     */
    private void setupWebView() {
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

        /**
         * The loading dialog is hidden before anything else, for every source. On success the
         * response is saved for the toggle and drawn in the current language. On failure the
         * server's error message is used when it is non-empty, otherwise a fallback, and it is
         * shown both as error text and in a snackbar.
         */
        @Override
        public void onResponse(String response, CommonUtils.ApiRequestType source,boolean success) {
                CommonUtils.hideLoading();
                switch (source){
                        case QUESTION_DETAIL:
                                if(CommonUtils.isSuccessResponse(response)){
                                        questionJson=response;
                                        showQuestion(response,isHindi);
                                }else{
                                        String message= "Something went wrong";
                                        if (!(CommonUtils.getErrorMessage(response).isEmpty()))
                                                message =CommonUtils.getErrorMessage(response);
                                        contentLayout.setVisibility(View.GONE);
                                        noNetworkImage.setVisibility(View.GONE);
                                        errorMessage.setVisibility(View.VISIBLE);
                                        errorMessage.setText(message);
                                        CommonUtils.showSnackbar(parentLayout,message);
                                }
                                break;
                }
        }

        /**
         * Ignores a null list, position -1 and an empty list. It does not change currentIndex, so
         * callers set it first. The next controls take the first colour on the last question and
         * the back controls on the first. With 10 questions, pos 9 colours next with "#93b4da" and
         * back with "#157fd2", and a single question colours both with the first.
         */
        public void showQuestionAt(int pos) {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "getQuesByPos", "pos=" + pos);
                if (questions != null && pos != -1) {
                        if (questions.size() == 0)
                                return;
                        if (pos == (questions.size()-1)) {
                                nextArrow.setTextColor(Color.parseColor("#93b4da"));
                                nextText.setTextColor(Color.parseColor("#93b4da"));
                        } else {
                                nextArrow.setTextColor(Color.parseColor("#157fd2"));
                                nextText.setTextColor(Color.parseColor("#157fd2"));
                        }

                        if (pos == 0) {
                                backArrow.setTextColor(Color.parseColor("#93b4da"));
                                backText.setTextColor(Color.parseColor("#93b4da"));
                        } else {
                                backArrow.setTextColor(Color.parseColor("#157fd2"));
                                backText.setTextColor(Color.parseColor("#157fd2"));
                        }
                        // Audio is paused before the grid highlight and the request, so a clip
                        // keeps no sound running while the next question loads.
                        pauseAudio();
                        questionAdapter.selectPosition(pos);
                        loadQuestion(questions.get(pos).getQuestionId());
                }
        }

        /**
         * Acts only when the player is enabled, exists and is playing. The progress update
         * afterwards writes the final position, and since the player is paused it schedules no
         * further tick. A tick already posted still runs once, sees the pause and stops.
         */
        public void pauseAudio(){

                if(playerEnabled ==1 && mediaPlayer!=null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.button_play);
                        updateSeekProgress();
                }
        }

        /**
         * Order matters here. Setting fromQuestionList before onBackPressed makes back hide the
         * visible grid instead of finishing the activity. Only then are the index set and the
         * question loaded.
         */
        @Override
        public void onNumberClick(View view, int position) {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "itemClicked=", "=" + position);
                if (questions != null && position != -1) {
                        fromQuestionList=true;
                        onBackPressed();
                        currentIndex=position;
                        showQuestionAt(position);
                }
        }
        /**
         * Must run after setContentView, because every field here comes from findViewById. The
         * language toggle is visible only for language 2, and all clicks go to this activity's
         * onClick.
         */
        public void setupViews(){
           appBar = findViewById(R.id.appbar);
                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                upArrow.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                setTitle("Answer Explanation");

                parentLayout=findViewById(R.id.parent);
                contentLayout=findViewById(R.id.content_view);

                testNameView=findViewById(R.id.test_name);
                languageToggle=findViewById(R.id.language);
                if(language==2)
                    languageToggle.setVisibility(View.VISIBLE);
                else
                    languageToggle.setVisibility(View.GONE);

                setupWebView();

                videoFab=findViewById(R.id.video_fab);
                videoLayer=findViewById(R.id.video_layer);
                audioLayer=findViewById(R.id.audio_layer);
                questionContainer=findViewById(R.id.question_container);
                errorMessage=findViewById(R.id.error_message);
                noNetworkImage=findViewById(R.id.no_network);
                nextText=findViewById(R.id.next);
                nextArrow=findViewById(R.id.next_arrow);
                backText=findViewById(R.id.back);
                backArrow=findViewById(R.id.back_arrow);
                optionMenuView = findViewById(R.id.optionmenu);

                optionMenuView.setCustomFont(CommonUtils.FontType.ICON_FONT_K12, Typeface.NORMAL);
                nextArrow.setCustomFont(CommonUtils.FontType.ICON_FONT_K12, Typeface.NORMAL);
                backArrow.setCustomFont(CommonUtils.FontType.ICON_FONT_K12, Typeface.NORMAL);

                videoLayer.setOnClickListener(this);
                videoFab.setOnClickListener(this);
                nextText.setOnClickListener(this);
                backText.setOnClickListener(this);
                optionMenuView.setOnClickListener(this);
                languageToggle.setOnCheckedChangeListener(this);

                noNetworkImage.setOnClickListener(this);
        }

        /**
         * Closes the grid when it is open and a number has been tapped before. Otherwise, after
         * such a tap, the WebView is torn down before the default back handling closes the screen.
         * Before any tap, back always goes straight to the default, even with the grid showing.
         */
        @Override
        public void onBackPressed() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "back press");
                if (fromQuestionList) {
                        if (questionContainer.getVisibility() == View.VISIBLE) {
                                questionContainer.setVisibility(View.GONE);
                                appBar.setVisibility(View.VISIBLE);
                                return;
                        } else {
                                try {
                                        if (webView != null) {
                                                webView.stopLoading();
                                                webView.removeAllViews();
                                                webView.destroy();
                                        }
                                } catch (Exception e) {
                                        CommonUtils.log(CommonUtils.LogLevel.e,
                                                "exc=", "=" + e.toString());
                                }
                        }
    }
                super.onBackPressed();
        }

        /**
         * percent is how much of the stream has buffered. It shows as the secondary bar, and the
         * bar's max of 99 caps 100.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekBar.setSecondaryProgress(percent);
        }

        /**
         * Re-renders the stored response in the chosen language without a request, and also keeps
         * isHindi for later loads.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "onCheckedChanged ", " isChecked " + isChecked);
                isHindi=isChecked;
                showQuestion(questionJson,isChecked);
        }

        /**
         * The video layer and the video button share one case, which opens VideoPlayer with the
         * "video_link" extra.
         */
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.video_layer:
                        case R.id.video_fab:

                                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                                        Intent intent = new Intent(this, VideoPlayer.class);
                                        startActivity(intent.putExtra("video_link", videoLink));
                                } else
                                        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                                break;
                        // The first press on an unprepared player sets the source and starts async
                        // preparation, and the break leaves the switch so onPrepared does the
                        // starting. Presses while preparing do nothing. If setDataSource throws,
                        // reset and the cleared flag let the next press retry. Once prepared, a
                        // press toggles between play and pause.
                        case R.id.ButtonTestPlayPause:
                            
                                if (playerEnabled ==1) {
                                        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                                                if (!audioPrepared) {
                                                        if (!audioPreparing) {
                                                                try {
                                                                        //to set the audio for buffering
                                                                        mediaPlayer.setDataSource(audioLink);
                                                                        audioPreparing = true;
                                                                        mediaPlayer.prepareAsync();

                                                                } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        mediaPlayer.reset();
                                                                        audioPreparing = false;
                                                                }
                                                        }
                                                        break;
                                                }
                                                // This reads the duration of the prepared clip, and
                                                // that value feeds the seek and progress maths.
                                                audioDuration = mediaPlayer.getDuration();
                                                // to check if the mediaplayer is playing if not playing the player will start playing
                                                if (!mediaPlayer.isPlaying()) {
                                                        mediaPlayer.start();
                                                        playPauseButton.setImageResource(R.drawable.button_pause);
                                                } else {
                                                        // if mediaplayer is already playing the player will pause itself
                                                        mediaPlayer.pause();
                                                        playPauseButton.setImageResource(R.drawable.button_play);
                                                }
                                                updateSeekProgress();
                                        } else
                                                CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                                }
                                break;
                        // Pauses audio and reopens the number grid over the screen, hiding the app
                        // bar as populateQuestions does.
                        case R.id.optionmenu:
                                pauseAudio();
                                appBar.setVisibility(View.GONE);
                                questionContainer.setVisibility(View.VISIBLE);
                                break;
                        // The network is checked before the index moves, so an offline press
                        // leaves currentIndex unchanged. The bound check keeps it within 0 to
                        // size-1.
                        case R.id.next:
                                if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
                                        if (currentIndex < (questions.size() - 1)) {
                                                currentIndex = currentIndex + 1;
                                                showQuestionAt(currentIndex);
                                        } else {
                                                CommonUtils.log(CommonUtils.LogLevel.e,
                                                        "NEXT", "no question found");
                                        }
                                }else
                                        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                                break;
                        // Mirrors next. Index 0 stays put and only logs.
                        case R.id.back:
                                if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
                                        if (currentIndex > 0) {
                                                currentIndex = currentIndex - 1;
                                                showQuestionAt(currentIndex);
                                        } else {
                                                CommonUtils.log(CommonUtils.LogLevel.e,
                                                        "BACK", "no question found");
                                        }
                                }else
                                        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                                break;
                        case R.id.close:
                                onBackPressed();
                                break;
                        // Retries the question at currentIndex, which loadQuestion left unchanged
                        // when it failed offline.
                        case R.id.no_network:
                                if(NetworkHelper.getInstance(this).isNetworkAvailable())
                                        showQuestionAt(currentIndex);
                                else
                                        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                                break;
                }
        }

        /**
         * Only the icon changes here. The progress loop ends by itself on its next tick, because
         * the player is no longer playing.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.button_play);
        }

        /**
         * Missing string extras become "", so populateQuestions' emptiness checks work. getInt
         * returns 0 when "lang" is absent. setupViews must come before populateQuestions, which
         * uses appBar and questionContainer.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "onCreate");
                super.onCreate(savedInstanceState);
                setContentView(R.layout.book_solution);
                questionData = getIntent()
                        .getStringExtra("data") != null ? getIntent().getStringExtra("data") : "";
                testId = getIntent()
                        .getStringExtra("test_id") != null ? getIntent().getStringExtra("test_id") : "";
                testName = getIntent()
                        .getStringExtra("test_name") != null ? getIntent().getStringExtra("test_name") : "";
            language=getIntent().getExtras().getInt("lang");
            CommonUtils.log(CommonUtils.LogLevel.e,"lang ","lang "+language);
                setupViews();
                populateQuestions();
        }

        /**
         * Pending progress ticks are removed before the player is released, so none calls into a
         * released player. Nulling the field makes pauseAudio's guard skip it.
         */
        @Override
        protected void onDestroy() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "onDestroy");
                handler.removeCallbacksAndMessages(null);
                if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                }
                super.onDestroy();
        }

        /**
         * Routes the up arrow through onBackPressed, so it closes the grid in the same way as
         * back. Other items go to the default handling.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                boolean handled = false;
                switch (item.getItemId()) {
                        case android.R.id.home:
                                onBackPressed();
                                CommonUtils.hideKeyboard(this);
                                handled = true;
                                break;
                }

                if (handled) {
                        return true;
                } else {
                        return super.onOptionsItemSelected(item);
                }
        }

        @Override
        protected void onPause() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "pause");
                // Audio is paused when leaving the screen. The player is released on
                // destroy.
                pauseAudio();
                super.onPause();
        }

        /**
         * Like onResume, onStart and onStop, this only logs the transition and then defers to the
         * framework.
         */
        @Override
        protected void onRestart() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "onRestart");
                super.onRestart();
        }

        @Override
        protected void onResume() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "onResume");
                super.onResume();
        }

        @Override
        protected void onStart() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "onStart");
                super.onStart();
        }

        @Override
        protected void onStop() {
                CommonUtils.log(CommonUtils.LogLevel.e,
                        "state", "onStop");
                super.onStop();
        }

        /**
         * Seeks only while playing, so drags on a paused bar move just the thumb. The position is
         * integer-divided before scaling: a duration of 180500 and progress 40 give 1805 * 40 =
         * 72200 ms. Returning false lets the SeekBar handle the touch too.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.SeekBarTestPlay) {
                        if (mediaPlayer.isPlaying()) {
                                SeekBar s = (SeekBar) view;
                                int playPosition = (audioDuration / 100) * s.getProgress();
                                mediaPlayer.seekTo(playPosition);
                        }
                }
                return false;
        }
}
