/*
 * Collects a one-to-five star rating with an optional comment, checks it, posts it to the feedback
 * service and reports the outcome in a dialog. onCreate wires the views and makes this activity
 * the listener for the rating bar and the submit button. Each rating change updates the label text
 * and the smiley image. A submit click runs validateForm and then submitRating, which builds the
 * request and a SubmitFormTask whose reply comes back to onResponse. ratingBar, ratingText and
 * messageField are shared by validation, request building and the response handler.
 */
package com.pridaVio.android.pridaVio.classes;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFormNew extends AppCompatActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, ResponseListener {

    RatingBar ratingBar;
    Button submitButton;

    LinearLayout parentLayout;
    EditText messageField;
    /**
     * Indexed by star count minus one: 1 star gives "Poor" and 5 gives "Great". It must keep one
     * entry per star on the bar.
     */
    String[] ratingLabels = {"Poor", "Not Good", "Average", "Good",
            "Great"};
    TextView ratingText;
    SubmitFormTask submitTask;
    FormBody.Builder params;
    ImageView rateImage;
    /**
     * Parallel to ratingLabels and read with the same index, so both arrays must stay the same
     * length.
     */
    int[] smileyIcons = {R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4, R.drawable.smiley_5};

    /**
     * Rejects ratings below 1 star outright, and also 1 to 3 stars when the comment is blank after trimming.
     * For example, 4 stars with an empty comment passes, while 2 stars with only spaces fails.
     * Each failure shows its message on parentLayout.
     */
    private boolean validateForm() {
        boolean valid = true;
        double rating = ratingBar.getRating();
        if (rating < 1) {
            CommonUtils.showMessage(parentLayout, getString(R.string.error_star_rating), true);
            valid = false;
        } else if (rating <= 3 && messageField.getText().toString().trim().isEmpty()) {
            // Low ratings require a written suggestion
            CommonUtils.showMessage(parentLayout, "Please write your suggestion", true);
            valid = false;
        }
        return valid;
    }

    /**
     * A new parameter set and task are built only when form_type is "send", which is the value
     * onClick passes. The network check and execute below then use whatever submitTask holds.
     */
    private void submitRating(String form_type) {
        if (form_type.equalsIgnoreCase("send")) {
            params = new FormBody.Builder();
            params.add("action", "feedback");
            params.add("student_id", PrefsHelper.getString(this, "user_id"));
            params.add("user_type", "" + PrefsHelper.getInt(this, "user_type"));
            // The cast drops a fraction, so 3.5 stars is sent as "3".
            params.add("rating", "" + (int) ratingBar.getRating());
            // The title is the label onRatingChanged last wrote, such as "Good" for 4 stars.
            params.add("title", ratingText.getText().toString());
            params.add("comment", messageField.getText().toString());

            submitTask = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php"
                    , params, CommonUtils.ApiRequestType.POST_FEEDBACK, this);
        }
        // The loading indicator is tied to the task here and is hidden again at the start of
        // onResponse.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            CommonUtils.showLoading(this, submitTask, "Loading...", false, false);
            submitTask.execute(new String[0]);
        } else {
            CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
        }
    }

    /**
     * A successful reply is processed even when offline, and a failed one only while a network
     * is still available. An empty reply shows a generic error. Otherwise the body must parse as JSON
     * before CommonUtils judges success. On success, the comment is cleared and this activity is
     * passed to the thanks dialog as its listener.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType reqType, boolean success) {
        CommonUtils.hideLoading();
        if (success || CommonUtils.isNetworkAvailable(this)) {
            if (response.isEmpty()) {
                CommonUtils.showSimpleDialog(this, "Error", getString(R.string.error_somethign_went_wrong));
            } else {
                try {
                    // Parsed only to make sure the response is valid JSON
                    new JSONObject(response);
                    if (CommonUtils.isSuccessResponse(response)) {
                        CommonUtils.showDialog(this, "Thanks for your feedback", CommonUtils.getErrorMessage(response), this, 1);
                        messageField.setText("");
                    }
                    else {
                        CommonUtils.showSimpleDialog(this, "Error", CommonUtils.getErrorMessage(response));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported through reportCrash and shows no dialog, so the
                    // user sees only the loading indicator disappear.
                    CommonUtils.reportCrash(this, reqType, response, e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sending happens only after validation passes, so submitRating never sees a zero
            // rating from this path.
            case R.id.submit_rating:
                if (validateForm()) {
                    submitRating("send");
                }
                break;

            // This case handles a click on a view with id positive. It dismisses the alert dialog
            // held by CommonUtils and closes the screen.
            case R.id.positive: {
                CommonUtils.dismissAlertDialog();
                finish();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        setTitle("Feedback");

        parentLayout = (LinearLayout) findViewById(R.id.parent);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        ratingText = (TextView) findViewById(R.id.rating_text);
        messageField = (EditText) findViewById(R.id.message);
        rateImage = (ImageView) findViewById(R.id.rate_img);
        // The image stays hidden until a rating above zero is chosen in onRatingChanged.
        rateImage.setVisibility(View.GONE);

        submitButton = (Button) findViewById(R.id.submit_rating);
        submitButton.setOnClickListener(this);

        // Registered last because onRatingChanged writes to ratingText and rateImage, which are
        // assigned above.
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The star value maps to an index as (int) v - 1. For example, 3.0 picks index 2, which is
     * "Average" with the third smiley, and 2.5 truncates to index 1. Zero resets the text to "Rate
     * Us" and hides the image. Any exception is logged and the text falls back to "Rate Us".
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        try {
            if (v <= 0) {
                ratingText.setText("Rate Us");
                rateImage.setImageDrawable(null);
                rateImage.setVisibility(View.GONE);
            } else {
                ratingText.setText(ratingLabels[(int) v - 1]);
                rateImage.setVisibility(View.VISIBLE);
                rateImage.setImageResource(smileyIcons[(int) v - 1]);
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "FeedbackFormNew", Log.getStackTraceString(e));
            ratingText.setText("Rate Us");
        }
    }
}
