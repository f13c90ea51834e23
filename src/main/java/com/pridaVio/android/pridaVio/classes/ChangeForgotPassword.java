/*
 * Lets a signed-in user set a new password without giving the current one. A tap on the button
 * runs submitPasswordChange, which checks the two fields and posts a form through SubmitFormTask.
 * The task calls back onResponse on this activity, which parses the JSON reply, saves the new
 * password in preferences on success, and shows a dialog whose positive button reaches onClick and
 * closes the screen. The EditText fields are read again in onResponse, so they must keep the typed
 * text until the reply is handled.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeForgotPassword extends AppCompatActivity implements ResponseListener, View.OnClickListener {

    Toolbar toolbar;
    EditText newPassword, confirmPassword;
    SubmitFormTask requestTask;
    LinearLayout rootLayout;
    Button changeButton;

    /**
     * Checks run in order and stop at the first failure, each shown as a snackbar on rootLayout.
     * All comparisons use trimmed text, so an entry of "  abc12 " counts as five characters and
     * fails the six-character minimum.
     */
    private void submitPasswordChange() {
        CommonUtils.hideKeyboard(this);
        if (newPassword.getText().toString().trim().equals(""))
            CommonUtils.showSnackbar(rootLayout, getString(R.string.error_new_password));
        else if(newPassword.getText().toString().trim().length() < 6) {
            CommonUtils.showWarningSnackbar(rootLayout, "Password should be minimum of 6 characters.");
            newPassword.requestFocus();
        }
        else if (confirmPassword.getText().toString().trim().equals(""))
            CommonUtils.showSnackbar(rootLayout, getString(R.string.error_confirm_password));
        else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim()))
            CommonUtils.showSnackbar(rootLayout, getString(R.string.error_password_no_match));
        else {
            FormBody.Builder params = new FormBody.Builder();
            params.add("action","change_password");
            // The user id comes from preferences and is sent with the trimmed new password.
            params.add("user_id", PrefsHelper.getString(this,"user_id"));
            params.add("new_pass", newPassword.getText().toString().trim());
            // The connectivity check comes before the loader, so when offline only the snackbar
            // appears and no request or callback follows.
            if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                CommonUtils.showLoadingNoTask(this, "Loading...", false);
                // This activity is passed as the listener, so the reply comes back to onResponse
                // tagged CHANGE_PASSWORD.
                requestTask = new SubmitFormTask(this, CommonUtils.getDomain2(this)+"/app/classroom_b2b_services/mob_services_11.php", params, ApiRequestType.CHANGE_PASSWORD, this);
                requestTask.execute();
            } else {
                CommonUtils.showSnackbar(rootLayout, getString(R.string.error_connectivity_details));
            }
        }
    }

    @Override
    public void onResponse(String result, ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();
        // A connectivity message is shown only when the request failed and the device is also
        // offline. A failed request while the network is up falls through to the empty-result
        // check.
        if (!success && !CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showSnackbar(rootLayout, getString(R.string.error_connectivity_details));
        } else if (result.isEmpty()) {
            // The error dialog's button closes the activity, so an empty reply ends the flow.
            CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.alertDialog.dismiss();
                    finish();
                }
            }, 1);
        } else {
            switch (requestType) {
                case CHANGE_PASSWORD:
                    CommonUtils.hideLoading();
                    try {
                        JSONObject object = new JSONObject(result);
                        // A success value of 0 means the server refused the change, and its
                        // message is shown in a plain dialog. Any other value counts as success. A
                        // missing key throws JSONException, which is reported along with the raw
                        // reply.
                        if (object.getInt("success") == 0)
                            CommonUtils.showSimpleDialog(this, "Message", object.getString("message"));
                        else {
                            // Passing this activity as the click listener routes the dialog's
                            // positive button to onClick, which finishes the screen.
                            CommonUtils.showDialog(this,"Success",object.getString("message"),this,1);
                            // The new password is read from the field here, so this step must stay
                            // ahead of the clearing of the fields below.
                            PrefsHelper.putString(this,"password",newPassword.getText().toString().trim());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.reportCrash(this,requestType,result,e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

            // Fields are cleared after any non-empty reply, whether the change succeeded, was
            // refused or failed to parse.
            newPassword.setText("");
            confirmPassword.setText("");

        }
    }

    @Override
    public void onClick(View view) {
        // Only the dialog's positive button is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.positive:
                CommonUtils.dismissAlertDialog();
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views are looked up, and the toolbar must be installed
        // as action bar before getSupportActionBar is used.
        setContentView(R.layout.change_forgot_password);
        toolbar = findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Change Password");
        rootLayout = (LinearLayout) findViewById(R.id.parent);
        newPassword = (EditText) findViewById(R.id.new_pass);
        confirmPassword = (EditText) findViewById(R.id.confirm_pass);
        changeButton = (Button) findViewById(R.id.change_pass_btn);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like the back key; the superclass result is still returned.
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
