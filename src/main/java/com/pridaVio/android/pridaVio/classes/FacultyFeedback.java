/*
 * Collects a star rating and a comment of at most 250 characters for one faculty member and posts
 * them to the server. onCreate reads the faculty's name and id from the launching intent, keeps
 * the rating field in step with the rating bar and updates a character counter as the comment
 * changes. onClick checks the input and, when online, starts a SubmitFormTask. Its answer comes
 * back in onResponse, which shows the server's message and clears the form on success.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FacultyFeedback extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    Toolbar toolbar;
    private TextView headerTitle;
    private TextView submitButton;
    private EditText commentInput;
    private TextView facultyNameText;
    private RatingBar ratingBar;
    private TextView charCounter;

    String batchId, facultyId,cmsId;
    /**
     * Mirrors the rating bar through its change listener; 0 means no stars were chosen.
     */
    float rating = 0;

    SubmitFormTask postTask;

    String comment;

    @Override
    public void onResponse(String result, ApiRequestType what, boolean isSuccess) {
        CommonUtils.hideLoading();
        if(result.toString().isEmpty()){
            CommonUtils.showDialog(FacultyFeedback.this, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.alertDialog.dismiss();
                    finish();
                }
            }, 1);
        }else {
            switch (what) {
                case POST_FEEDBACK:
                    CommonUtils.hideLoading();
                    try {

                        JSONObject jsonObj = new JSONObject(result.toString());
                        int success = jsonObj.getInt("success");
                        // The server's message is shown whether the post succeeded or not.
                        CommonUtils.showSimpleDialog(this, "", jsonObj.getString("message"));
                        // Only success == 1 resets the form. Clearing the text also makes the
                        // TextWatcher set the counter to "0/250", and setRating(0) fires the
                        // rating listener, putting the rating field back to 0.
                        if (success == 1) {
                            commentInput.setText("");
                            ratingBar.setRating(0);
                        }
                    } catch (JSONException e) {
                        CommonUtils.reportCrash(this, what, result, e);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.submit:
                comment = commentInput.getText().toString();
                int errorMessageId;
                if(rating <= 0.0)
                    errorMessageId = R.string.error_star_rating;
                else if(comment.length() > 250){
                    Toast.makeText(FacultyFeedback.this, getString(R.string.error_text_range_exceeded), Toast.LENGTH_SHORT).show();
                    commentInput.setText("");
                    return;
                }else if(comment.length() == 0)
                    errorMessageId = R.string.error_reviews_suggestions;
                else if(comment.length() <= 250) {
                    FormBody.Builder params = new FormBody.Builder();
                    // facultyId comes from the "facid" intent extra set in onCreate.
                    params.add("faculty_id", facultyId);
                    params.add("comment", comment);
                    params.add("student_id", PrefsHelper.getString(this, "user_id"));
                    params.add("user_type", ""+PrefsHelper.getInt(this, "user_type"));
                    // The float is sent as text, for example 4 stars gives "4.0".
                    params.add("rating",""+rating);
                    params.add("action", "feedback");

                    postTask = new SubmitFormTask(
                            FacultyFeedback.this, CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php",
                            params, ApiRequestType.POST_FEEDBACK, this);
                    // The task is built before the network check, but it only runs when the
                    // network is available; offline, a toast is shown and the input is kept.
                    if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                        CommonUtils.showLoading(FacultyFeedback.this, postTask, "Posting your feedback...", false, false);
                        postTask.execute();
                    } else {
                        CommonUtils.showToast(this,
                                getString(R.string.error_connectivity_details));
                    }
                    // Returns so the error toast below is skipped.
                    return;
                }else
                    return;

                // Reached only from the two branches that set errorMessageId, the missing rating
                // and the empty comment.
                Toast.makeText(FacultyFeedback.this, getString(errorMessageId), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_faculty);

        toolbar = (Toolbar) findViewById(R.id.feedbk_header);
        setSupportActionBar(toolbar);
        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(vg);

        headerTitle = (TextView) vg.findViewById(R.id.name);
        headerTitle.setText("Feedback");

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setPadding(20,5,20,5);

        facultyNameText = (TextView) findViewById(R.id.facid);
        commentInput = (EditText) findViewById(R.id.description);
        commentInput.setPadding(10,10,10,10);
        ratingBar = (RatingBar)findViewById(R.id.ratingbar);
        charCounter = (TextView) findViewById(R.id.txtwatcher);

        CommonUtils.applyTypeface(this, headerTitle, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);

        // FacultyActivity passes the name and the id; the other keys stay null unless the caller
        // supplies them.
        facultyNameText.setText(getIntent().getStringExtra("nameselected"));
        batchId = getIntent().getStringExtra("batchselected");
        facultyId = getIntent().getStringExtra("facid");
        cmsId = getIntent().getStringExtra("cms_id");

        submitButton.setOnClickListener(this);

        // Keeps the field in step with the bar, for changes made by the user or by code.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                FacultyFeedback.this.rating = rating;
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every change while the text is over 250 characters, so each extra
                // keystroke shows the toast again; the text itself is not cut.
                if(charSequence.toString().length() > 250)
                    Toast.makeText(FacultyFeedback.this, getString(R.string.error_text_range_exceeded), Toast.LENGTH_SHORT).show();
                // Counts the characters of the current text against the fixed limit, for example
                // "12/250".
                charCounter.setText(charSequence.toString().length() + "/" + 250);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        commentInput.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
