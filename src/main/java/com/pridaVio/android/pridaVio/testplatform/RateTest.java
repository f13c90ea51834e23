/*
 * Asks for a star rating and an optional comment after a test, then moves on to GeneralAnalysis. A
 * save click checks the pair in onClick, and submitRating writes it to the local test_info row and
 * posts it to the server. onResponse opens the analysis screen on success or shows the form again
 * on failure. Skipping stores "NA" for both values locally and goes straight to the analysis
 * screen without a server call. Back presses are ignored and key presses only show a reminder, so
 * save and skip are the ways forward.
 */
package com.pridaVio.android.pridaVio.testplatform;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTest extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, ResponseListener, RatingBar.OnRatingBarChangeListener {

    Toolbar toolbar;
    TextView testNameView, charCountView, skipView, ratingTextView;
    Button saveButton;
    ImageView rateImage;
    RatingBar ratingBar;
    RelativeLayout rootLayout;
    EditText commentEdit;
    ScrollView scrollView;
    /**
     * testId is read from the launching intent in onCreate; comment is set from the edit box on
     * each save click and read by submitRating.
     */
    String testId,
            comment;
    /**
     * Set from the rating bar on a save click; submitRating sends it as a float string, e.g. 4
     * stars become "4.0".
     */
    float rating = 0;
    /**
     * Both arrays are indexed by rating minus one, so star 1 maps to the first entry and star 5 to
     * the last.
     */
    int[] smileyIcons = {R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4, R.drawable.smiley_5};
    String[] ratingLabels = {"Poor", "Not Good", "Average", "Good", "Great"};

    private final TextWatcher commentWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // The counter only updates up to 250 characters; past that it keeps its last shown
            // value, e.g. 250/250 when typing one character at a time.
            if (s.length() <= 250) {
                charCountView.setText(String.valueOf(s.length())
                        + "/250");
            }
        }
    };

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean isSuccess) {
        CommonUtils.hideLoading();

        // An empty body keeps the activity open and shows the form that submitRating hid.
        if (!response.isEmpty()) {
            try {
                JSONObject jsonRateTest = new JSONObject(response);
                int success = jsonRateTest.getInt("success");

                if (success == 1) {
                    // The server message may contain HTML, so it is turned into plain text for the
                    // toast.
                    CommonUtils.showToast(this, "" + Html.fromHtml(jsonRateTest.getString("message")));

                    // Most extras for the analysis screen come from this activity's own intent,
                    // plus the main category id saved in preferences. The date is today's,
                    // formatted as abbreviated month, two-digit day and four-digit year. CLEAR_TOP
                    // reuses an analysis screen already in the task and clears what lies above it,
                    // and finish closes this screen.
                    Intent i = new Intent(RateTest.this, GeneralAnalysis.class);
                    i.putExtra("test_id", testId);
                    i.putExtra("main_cat_id", PrefsHelper.getString(RateTest.this, "main_cat_id"));
                    i.putExtra("main_cat_name", getIntent().getExtras().getString("main_cat_name"));
                    i.putExtra("ttakenId", getIntent().getExtras().getString("ttakenId"));
                    i.putExtra("show_sectional_analysis", getIntent().getExtras().getBoolean("show_sectional_analysis"));
                    i.putExtra("no_entry_in_database", false);
                    i.putExtra("boolFlag", false);
                    i.putExtra("test_name", getIntent().getExtras().getString("test_name"));
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    i.putExtra("date", sdf.format(date));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                } else {
                    // A non-success reply shows the form again with the server's message so the
                    // user can retry.
                    scrollView.setVisibility(View.VISIBLE);
                    CommonUtils.showToast(RateTest.this, jsonRateTest.getString("message"));
                }

            } catch (JSONException e) {
                // A malformed reply closes the screen without opening the analysis screen.
                e.printStackTrace();
                finish();
            }
        } else {
            scrollView.setVisibility(View.VISIBLE);
            CommonUtils.showSnackbar(rootLayout, "Something went wrong. Please try later");
        }
    }

    // Back navigation is blocked on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_test);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        saveButton = (Button) findViewById(R.id.save_rating);
        CommonUtils.applyTypeface(RateTest.this, saveButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        ratingBar = (RatingBar) findViewById(R.id.qual_rel);
        ratingBar.setOnRatingBarChangeListener(this);
        skipView = (TextView) findViewById(R.id.skip_rating);
        rootLayout = (RelativeLayout) findViewById(R.id.rate_test);
        commentEdit = (EditText) findViewById(R.id.comment_test);
        charCountView = (TextView) findViewById(R.id.comment_char_count);
        ratingTextView = (TextView) findViewById(R.id.rating_text);

        rateImage = (ImageView) findViewById(R.id.rate_img);
        // The smiley stays hidden until onRatingChanged gets a rating above zero.
        rateImage.setVisibility(View.GONE);
        CommonUtils.applyTypeface(RateTest.this, skipView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(RateTest.this, charCountView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(RateTest.this, commentEdit, CommonUtils.ViewKind.EDITTEXT, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        setTitle("Rate this test");

        testNameView = (TextView) findViewById(R.id.test_name);
        testNameView.setText(getIntent().getExtras().getString("test_name"));

        saveButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        commentEdit.addTextChangedListener(commentWatcher);
        testId = getIntent().getStringExtra("test_id");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press shows the reminder, not only back. Returning false without calling super
        // reports the event as not handled.
        CommonUtils.showToast(RateTest.this, "Please rate this test to continue.");
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float xpos = event.getX();
        int rel_touch_x;
        switch (v.getId()) {
            case R.id.qual_rel:
                // Maps the touch x to a whole star: the share of the bar's width times five,
                // truncated, plus one. For a 500 px bar touched at x = 230, 230/500*5 = 2.3, which
                // truncates to 2 and gives 3 stars. Returning false lets the bar handle the touch
                // as well.
                rel_touch_x = (int) ((xpos / ((float) ratingBar.getWidth())) * 5.0f);
                int value = (rel_touch_x + 1);
                ratingBar.setRating(value);
                break;

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save_rating:
                rating = ratingBar.getRating();
                comment = commentEdit.getText().toString().trim();
                // Checks use the rounded rating, e.g. 3.5 rounds to 4 and skips the low-rating
                // check. No rating, with or without a comment, only asks for a rating. 1 to 3
                // stars with a comment under 10 characters asks for confirmation. Any case that
                // reaches the last branch submits: more than 3 stars, or 1 to 3 stars with at
                // least 10 characters, e.g. 2 stars and a 12-character comment.
                int ratingInt = Math.round(rating);
                if (ratingInt <= 0 && comment.length() <= 0) { // Nothing is entered
                    CommonUtils.showSimpleDialog(this, "", "Please rate this test to continue");
                    CommonUtils.showToast(this, getString(R.string.error_star_rating));
                } else if ((ratingInt > 0 && ratingInt <= 3) && (comment.length() < 10)) {  // rating <= 3 but empty or unsatisfactory comment
                    CommonUtils.showCustomDialog(
                            RateTest.this,
                            "Confirmation",
                            "Are You sure you want to submit without feedback?",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // submitRating runs before the dialog is closed through the
                                    // shared alertDialog field of CommonUtils.
                                    submitRating();
                                    CommonUtils.alertDialog.dismiss();
                                }
                            },
                            2,
                            "Yes",
                            "No");
                } else if (ratingInt <= 0 && comment.length() > 0) {  // comment given but no rating selected
                    CommonUtils.showSimpleDialog(this, "", "Please rate this test to continue");
                    CommonUtils.showToast(this, getString(R.string.error_star_rating));
                } else if (rating > 3 || (rating <= 3 && comment.length() >= 9)) {
                    submitRating();
                }
                break;

            case R.id.skip_rating:

                // Skipping needs a network even though nothing is sent to the server here; without
                // one only the no-internet snackbar appears.
                if (CommonUtils.isNetworkAvailable(this)) {
                    ContentValues cv1 = new ContentValues();
                    cv1.put("rating", "NA");
                    cv1.put("comment", "NA");
                    // Marks this test's test_info row, matched by test_id with LIKE, with "NA" for
                    // both rating and comment.
                    CommonUtils.getDatabase(this).updateRows("test_info", cv1, "test_id like ?",
                            new String[]{testId});

                    Intent i = new Intent(RateTest.this, GeneralAnalysis.class);
                    i.putExtra("test_id", testId);
                    i.putExtra("test_name", getIntent().getExtras().getString("test_name"));
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    i.putExtra("date", sdf.format(date));
                    i.putExtra("ttakenId", getIntent().getExtras().getString("ttakenId"));
                    i.putExtra("no_entry_in_database", false);
                    i.putExtra("boolFlag", false);
                    i.putExtra("show_sectional_analysis", getIntent().getExtras().getBoolean("show_sectional_analysis"));
                    // Unlike the save path, this path also passes on the lang extra.
                    i.putExtra("lang", getIntent().getExtras().getInt("lang"));
                    i.putExtra("main_cat_id", PrefsHelper.getString(RateTest.this, "main_cat_id"));
                    i.putExtra("main_cat_name", getIntent().getExtras().getString("main_cat_name"));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                } else {
                    CommonUtils.showNoInternetSnackbar(rootLayout);
                }
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            int thisRating;
            // A rating of zero or less resets the text and hides the smiley. Otherwise the rating
            // is truncated, e.g. 3.5 to 3, which gives "Average" and the third smiley. A value
            // between 0 and 1, such as 0.5, truncates to 0 and indexes -1; the exception is caught
            // and the views are reset the same way.
            if (rating <= 0.0f) {
                ratingTextView.setText("Rate Us");
                rateImage.setImageDrawable(null);
                rateImage.setVisibility(View.GONE);
            } else {
                thisRating = (int) rating;
                ratingTextView.setText(ratingLabels[thisRating - 1]);
                rateImage.setVisibility(View.VISIBLE);
                rateImage.setImageResource(smileyIcons[thisRating - 1]);
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "FeedbackFormNew", Log.getStackTraceString(e));
            ratingTextView.setText("Rate Us");
            rateImage.setImageDrawable(null);
            rateImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Relies on the rating and comment fields set by the save click, so it must run after them.
     * The local row is updated before the request, so it keeps the new values whatever the server
     * replies. The form is hidden while the request runs, and onResponse shows it again on an
     * empty or non-success reply.
     */
    void submitRating() {
        String ratingString = rating + "";
        if (NetworkHelper.getInstance((this)).isNetworkAvailable()) {
            ContentValues cv1 = new ContentValues();
            cv1.put("rating", ratingString);
            cv1.put("comment", comment);
            CommonUtils.getDatabase(this).updateRows("test_info", cv1, "test_id like ?",
                    new String[]{testId});

            FormBody.Builder rb = new FormBody.Builder();
            // test_id is read again from the intent extras, the same key that filled the testId
            // field used for the local update above.
            rb.add("test_id", getIntent().getExtras().getString("test_id"));
            rb.add("category_id", PrefsHelper.getString(this, "main_cat_id"));
            rb.add("user_id", PrefsHelper.getString(this, "user_id"));
            rb.add("ttakenid", getIntent().getExtras().getString("ttakenId"));
            rb.add("rating", ratingString);
            rb.add("comment", comment);

            SubmitFormTask submitFormTask = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/exam_prep_app_upgraded/exam_prep.php/test_rating", rb, CommonUtils.ApiRequestType.TEST_TYPE, this);

            scrollView.setVisibility(View.GONE);
            CommonUtils.showLoading(this, submitFormTask, "Loading..", false, false);
            submitFormTask.execute();
        } else {
            CommonUtils.showNoInternetSnackbar(rootLayout);
        }

    }

}
