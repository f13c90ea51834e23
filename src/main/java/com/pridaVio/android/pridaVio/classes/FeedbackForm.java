/*
 * Sends general feedback made of a star rating, a subject and a description, with no faculty
 * member attached. onCreate sets up the header, then calls initViews, which binds the inputs and
 * keeps the rating field in step with the rating bar. onClick checks the input in order and, when
 * online, posts it with a SubmitFormTask. The answer returns in onResponse, which shows the
 * server's message and clears the form when success is 1.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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

import org.json.JSONObject;

public class FeedbackForm extends AppCompatActivity implements View.OnClickListener,
        ResponseListener {

    Button submitButton;

    Toolbar toolbar;
    TextView headerTitle;

    int userType;

    EditText subjectInput, descriptionInput;

    private RatingBar ratingBar;
    /**
     * Mirrors the rating bar; 0 means no stars were chosen, which onClick rejects.
     */
    float rating = 0;
    String  selectedBatch = "";
    int retryCount = 0;
    SubmitFormTask postTask;


    /**
     * Must run after setContentView, because every view it looks up belongs to the "feedback"
     * layout.
     */
    private void initViews() {
        this.submitButton = (Button) findViewById(R.id.submitFeedback);

        this.subjectInput = (EditText) findViewById(R.id.cfe_subject);
        this.descriptionInput = (EditText) findViewById(R.id.cfe_description);

        subjectInput.setPadding(10,10,10,10);
        descriptionInput.setPadding(10,10,10,10);
        submitButton.setPadding(10,5,10,5);

        ratingBar = (RatingBar)findViewById(R.id.ratingbar);



        CommonUtils.applyTypeface(this, submitButton, ViewKind.BUTTON, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, subjectInput, ViewKind.EDITTEXT, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, descriptionInput, ViewKind.EDITTEXT, FontType.CALIBRI, 0);

        this.submitButton.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Also fires when onResponse resets the bar to 0, which puts this field back to 0.
                FeedbackForm.this.rating =   rating ;
            }

        });

    }

    @Override
    public void onResponse(String result, ApiRequestType what,
                           boolean isSuccess) {
        CommonUtils.hideLoading();

        // No empty-response check here. An empty or malformed body fails to parse, and an error
        // dialog is shown after the loading dialog is hidden.
        switch (what) {

            case POST_FEEDBACK:
                CommonUtils.hideLoading();
                try {

                    JSONObject jsonObj = new JSONObject(result.toString());

                    int success = jsonObj.getInt("success");

                    CommonUtils.showSimpleDialog(this, "",
                            jsonObj.getString("message"));
                    // Only a reported success clears the subject, description and rating, so a
                    // failed post keeps the user's input for another try.
                    if (success == 1)
                    {
                        subjectInput.setText("");
                        descriptionInput.setText("");
                        ratingBar.setRating(0);
                    }

                } catch (Exception e) {
                    CommonUtils.showSimpleDialog(this, "",
                            "Could not confirm that your feedback was submitted. Please try again.");
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.submitFeedback)
        {
            // Checks run in order, and only the first failure is reported. Input made only of
            // spaces counts as empty, because it is trimmed.
            if(rating <= 0.0f)
                CommonUtils.showToast(this, "Please provide the star rating.");
            else if(subjectInput.getText().toString().trim().length() == 0)
                CommonUtils.showToast(this, "Please enter subject");
            else if(descriptionInput.getText().toString().trim().length() == 0)
                CommonUtils.showToast(this, "Please write a few words to describe your views.");
            else
            {

                // The trimmed text is what gets sent. Example: "  Great class " goes out as "Great
                // class".
                String subject = subjectInput.getText().toString().trim();
                String comment = descriptionInput.getText().toString().trim();
                FormBody.Builder params = new FormBody.Builder();

                params.add("action", "feedback");
                params.add("student_id",
                        PrefsHelper.getString(FeedbackForm.this, "user_id"));
                params.add("user_type",
                        "" + PrefsHelper.getInt(this, "user_type"));
                params.add("rating", "" + rating);
                // Unlike the faculty form, this one sends a "title" and no "faculty_id".
                params.add("title", subject);
                params.add("comment", comment);
                // Unlike the faculty screen, the task is built only after the network check
                // passes.
                if (NetworkHelper.getInstance(FeedbackForm.this)
                        .isNetworkAvailable()) {
                    postTask = new SubmitFormTask(
                            FeedbackForm.this, CommonUtils.getDomain2(this)
                            + "/app/classroom_b2b_services/mob_services_11.php",
                            params, ApiRequestType.POST_FEEDBACK, FeedbackForm.this);
                    CommonUtils.showLoading(FeedbackForm.this, postTask,
                            "Posting your feedback...", false, false);
                    postTask.execute();
                } else {
                    // Offline, a dialog explains the problem and the form keeps its input.
                    CommonUtils.showSimpleDialog(FeedbackForm.this, "Connectivity Error",
                            "Please check your internet connection.");
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        toolbar = (Toolbar) findViewById(R.id.feedback_header);
        setSupportActionBar(toolbar);
        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        // Shows the home icon and up arrow; a tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(vg);

        headerTitle = (TextView) vg.findViewById(R.id.name);
        headerTitle.setText("Feedback");

        CommonUtils.applyTypeface(this, headerTitle, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);

        userType = PrefsHelper.getInt(FeedbackForm.this,
                "user_type");

        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow acts like the back button; the event still goes to the superclass.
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
