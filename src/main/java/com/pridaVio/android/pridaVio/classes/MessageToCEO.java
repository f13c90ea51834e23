/*
 * Lets the user send a subject and message to the server. onCreate puts a custom header layout
 * into the toolbar and registers the submit button. onClick checks that both fields are non-blank,
 * builds a form with action messageCEO, the stored user_id and the trimmed texts, and sends it
 * through a SubmitFormTask tagged POST_FEEDBACK when online. onResponse hides the loading
 * indicator, shows the server's message, and clears the form only when the reply reports success
 * 1.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageToCEO extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    Toolbar toolbar;
    TextView headerTitle;
    EditText subjectField, suggestionField;
    Button submitButton;
    /**
     * Holds the success value from the last parsed reply; only 1 causes the fields to be cleared.
     */
    int successCode;
    /**
     * These hold the trimmed values of the last submission attempt. Inside onClick, a local int
     * named message hides this field, which is why the field is written as this.message there.
     */
    String subject, message;
    SubmitFormTask submitTask;

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType from, boolean success) {
        CommonUtils.hideLoading();
        if (response.isEmpty()) {
            CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                        }
                    }, 1);
        } else {
            switch (from) {
                case POST_FEEDBACK:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        successCode = jsonObject.getInt("success");
                        // The server's message is shown for both successful and failed replies.
                        // Missing keys throw JSONException, which is passed to reportCrash
                        // together with the request type and the raw response.
                        CommonUtils.showSimpleDialog(this, "", jsonObject.getString("message"));
                        // The fields are cleared only on success, so after a failed reply the
                        // user's text stays in place for another try.
                        if (successCode == 1) {
                            subjectField.setText("");
                            suggestionField.setText("");
                        }
                    } catch (JSONException e) {
                        CommonUtils.reportCrash(this, from, response, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Validation runs in order, subject first and then message, and whitespace-only text
        // counts as empty. For example, a subject of "   " trims to length 0 and shows
        // error_missing_subject. A valid form returns early after sending or after the
        // connectivity dialog, so the toast below is reached only when validation fails.
        if (view.getId() == R.id.ceo_submit) {
            int message;
            if (subjectField.getText().toString().trim().length() == 0) {
                message = R.string.error_missing_subject;
            } else if (suggestionField.getText().toString().trim().length() == 0) {
                message = R.string.error_reviews_suggestions;
            } else {
                subject = subjectField.getText().toString().trim();
                this.message = suggestionField.getText().toString().trim();
                FormBody.Builder requestParams = new FormBody.Builder();
                requestParams.add("action", "messageCEO");
                requestParams.add("user_id", PrefsHelper.getString(this, "user_id"));
                requestParams.add("subject", subject);
                requestParams.add("message", this.message);
                // Parameters are built before the connectivity check. When offline, a dialog is
                // shown, nothing is sent, and the typed text is kept.
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    submitTask = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php", requestParams, CommonUtils.ApiRequestType.POST_FEEDBACK, this);
                    // The loading indicator is tied to this task before execute; onResponse hides
                    // it first in every case.
                    CommonUtils.showLoading(this, submitTask, "Posting your message...", false, false);
                    submitTask.execute();
                } else {
                    CommonUtils.showSimpleDialog(this, getString(R.string.error_connectivity_heading), getString(R.string.error_connectivity_details));
                }
                return;
            }
            CommonUtils.showToast(this, getString(message));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_ceo);
        toolbar = (Toolbar) findViewById(R.id.ceo_header);
        setSupportActionBar(toolbar);
        // The header layout is inflated without a parent and handed to the action bar, and its
        // name view is given the screen title directly.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(viewGroup);
        headerTitle = (TextView) viewGroup.findViewById(R.id.name);
        headerTitle.setText("Message to CEO");
        subjectField = (EditText) findViewById(R.id.subject);
        // setPadding takes pixel values, so this padding does not scale with screen density.
        subjectField.setPadding(10, 10, 10, 10);
        suggestionField = (EditText) findViewById(R.id.suggesstion);
        suggestionField.setPadding(10, 10, 10, 10);
        submitButton = (Button) findViewById(R.id.ceo_submit);
        submitButton.setPadding(10, 5, 10, 5);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // After the back behaviour runs, the item is still passed to the superclass, and its
            // result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
