/*
 * Runs a verification-code screen for a user resetting a password, reached with a user id, a
 * contact value and an ISD code in the launching intent. An empty code or "+91" uses the server: a
 * 4-digit code is posted to verify_resend_code and answered in onResponse. Any other ISD code goes
 * through PhoneAuthHelper with a 6-digit code, answered in onAuthResult; a verified result is then
 * confirmed with the server through mobile_verify_fcm. A successful server answer on either path
 * opens ChangeForgotPassword and closes this screen. The shared fields userId, contactValue and
 * isdCode can be replaced from the change-number dialog or from a code-sent callback, and every
 * later request reads the current values.
 */
package com.pridaVio.android.pridaVio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.ChangeForgotPassword;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.dialog.DialogHelper;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives replies from three sources: server tasks through onResponse, the phone-auth helper
 * through onAuthResult, and the change-number dialog through onResetRequested. The static
 * DialogHelper.dialog decides whether messages appear inside that dialog or on the screen.
 */
public class New_OTP_Screen extends AppCompatActivity implements View.OnClickListener, ResponseListener, PhoneAuthHelper.AuthCallback, DialogHelper.LoginDialogListener {

    PhoneAuthHelper otpManager;

    /**
     * Kept as a field only for the verify request; the resend and mobile_verify_fcm tasks stay
     * local to their methods.
     */
    SubmitFormTask verifyTask;
    RelativeLayout parentLayout;
    EditText codeEditText;
    Button resendButton;
    ImageView changeNumberIcon;
    TextView otpText, mobileNumberText, autoVerifyText, emailMobileText, didNotText;
    String pendingValue = "";
    /**
     * An empty isdCode selects the email/server path: showContactInfo labels it "email address",
     * and the +91 checks send it to the 4-digit flow.
     */
    String userId = "", contactValue = "", isdCode = "";
    /**
     * Holds the form of the most recent request, so a crash report from onResponse carries
     * whichever request was built last, not necessarily the one whose reply arrived.
     */
    private FormBody.Builder requestParams;
    boolean hasPendingCode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp);

        // The extras are read only when all three are present; otherwise the fields stay empty and
        // the screen acts as the email/server flow.
        if (getIntent().hasExtra("user_id") && getIntent().hasExtra("value") && getIntent().hasExtra("isd_code")) {
            userId = getIntent().getExtras().getString("user_id");
            contactValue = getIntent().getExtras().getString("value");
            isdCode = getIntent().getExtras().getString("isd_code");
        }

        // Built before checkFirebaseHit, which may call startVerification on it at the end of
        // onCreate.
        otpManager = new PhoneAuthHelper(this, this);

        parentLayout = findViewById(R.id.parent);
        otpText = findViewById(R.id.text_otp);
        autoVerifyText = findViewById(R.id.text_autoVerify);
        emailMobileText = findViewById(R.id.text_email_mobile);
        didNotText = findViewById(R.id.didnot_text);
        mobileNumberText = findViewById(R.id.mobilenumber_text);
        codeEditText = findViewById(R.id.code_ver);
        codeEditText.setPadding(5, 5, 5, 5);
        codeEditText.requestFocus();
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires on every edit, so the length check must match exactly. A 4-digit code at
                // +91 sends on the fourth character; clearing the field with setText("") fires
                // this again with length 0, which starts nothing.
                CommonUtils.log(CommonUtils.LogLevel.DEBUG, " onTextChanged ", "count " + count + " charSequence " + charSequence.length() + " i " + start + " i1 " + before);

                // Numbers outside +91 are verified through the OTP manager with a 6-digit code,
                // the rest through the server with a 4-digit code.
                if (!isdCode.equalsIgnoreCase("") && !isdCode.equalsIgnoreCase("+91")) {
                    if (charSequence.length() == 6) {
                        String verify_code = codeEditText.getText().toString().trim();
                        CommonUtils.hideKeyboard(New_OTP_Screen.this);
                        // The result comes back asynchronously in onAuthResult, which hides the
                        // loader shown on the next line and clears the field.
                        otpManager.verifyCode(verify_code);
                        CommonUtils.showLoadingNoTask(New_OTP_Screen.this, null, false);
                    }

                } else {
                    // Exactly 4 characters triggers the server check. The answer arrives in
                    // onResponse as VERIFY_CODE.
                    if (charSequence.length() == 4) {
                        String verify_code = codeEditText.getText().toString().trim();
                        CommonUtils.hideKeyboard(New_OTP_Screen.this);
                        verifyCode(verify_code);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        resendButton = findViewById(R.id.resend_pin);
        resendButton.setOnClickListener(this);
        changeNumberIcon = findViewById(R.id.change_number);
        changeNumberIcon.setOnClickListener(this);


        showContactInfo();

        // Must run after showContactInfo and after the listeners are set, because a non-+91 number
        // starts sending a code straight away and shows a loader.
        checkFirebaseHit();

        // Clearing focusable and then setting focusable-in-touch-mode leaves the field focusable
        // again, but only once the user touches it.
        codeEditText.setFocusable(false);
        codeEditText.setFocusableInTouchMode(true);

        CommonUtils.applyTypeface(this, otpText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        CommonUtils.applyTypeface(this, autoVerifyText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        CommonUtils.applyTypeface(this, emailMobileText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        CommonUtils.applyTypeface(this, mobileNumberText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        CommonUtils.applyTypeface(this, didNotText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, codeEditText, CommonUtils.ViewKind.EDITTEXT, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, resendButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
    }

    /**
     * Starts phone-auth verification only for a non-empty ISD code other than +91. Email and +91
     * users get no code here and rely on a code already sent or on the resend button.
     */
    private void checkFirebaseHit() {
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "checkFirebaseHitOrNot ", "isd_code " + isdCode + " value=" + contactValue);

        if (!isdCode.equalsIgnoreCase("") && !isdCode.equalsIgnoreCase("+91")) {
            otpManager.startVerification(isdCode, contactValue);
            CommonUtils.showLoadingNoTask(this, null, false);
        }
    }

    /**
     * Confirms a phone-auth result with the server, which decides whether the reset may go on; its
     * reply arrives in onResponse as MOBILE_VERIFY_FCM.
     */
    private void verifyMobileFcm(String isd_code, String username, String uid) {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {

            // Reassigned on each request so that a crash report from onResponse includes the
            // parameters of the latest call.
            requestParams = new FormBody.Builder();
            requestParams.add("user_id", userId);
            requestParams.add("uid", uid);
            // "username" is always the stored contactValue, while "mobile" is the value passed in
            // from onAuthResult, which may differ if the auth helper reported another number.
            requestParams.add("username", contactValue);
            requestParams.add("mobile", username);
            requestParams.add("isd_code", isd_code);
            SubmitFormTask submitFormTask = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/common_services/module_forgot_password.php/mobile_verify_fcm", requestParams, CommonUtils.ApiRequestType.MOBILE_VERIFY_FCM, this);
            CommonUtils.showLoadingNoTask(this, null, false);
            submitFormTask.execute();
        } else {
            CommonUtils.showNoInternetSnackbar(parentLayout);
        }

    }

    /**
     * Receives every phone-auth outcome. Loaders, the alert dialog and the code field are reset
     * first, so each status branch starts from a clean screen, and a status outside the four named
     * ones does nothing more.
     */
    @Override
    public void onAuthResult(Boolean isVerified, String status, String isd_code, String value) {
        if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
            CommonUtils.dismissAlertDialog();
        }
        CommonUtils.hideLoading();
        codeEditText.setText("");

        if (isVerified) {
            // On success, status carries the uid sent to the server, and value becomes the
            // "mobile" parameter.
            verifyMobileFcm(isd_code, value, status);
        } else if (status.equalsIgnoreCase("onCodeSent")) {

            // A code sent for a new number becomes the current contact, so a later resend or
            // verify targets it.
            isdCode = isd_code;
            contactValue = value;
            mobileNumberText.setText(isdCode + contactValue);

            if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                CommonUtils.showSnackbar(DialogHelper.dialogParent, "Code Sent Successfully");
                DialogHelper.dialog.dismiss();
            } else {
                CommonUtils.showSnackbar(parentLayout, "Code Sent Successfully");
            }

        } else if (status.equalsIgnoreCase("onVerificationFailed")) {
            if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                CommonUtils.showWarningSnackbar(DialogHelper.dialogParent, "Mobile Number is invalid. Please try again.");
            } else {
                CommonUtils.showWarningSnackbar(parentLayout, "Mobile Number is invalid. Please try again.");
            }
        } else if (status.equalsIgnoreCase("failure")) {
            if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                CommonUtils.showWarningSnackbar(DialogHelper.dialogParent, "Code Mismatch");
            } else {
                CommonUtils.showWarningSnackbar(parentLayout, "Code Mismatch");
            }
        } else if (status.equalsIgnoreCase("connection")) {
            if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                CommonUtils.showWarningSnackbar(DialogHelper.dialogParent, Constants.networkNotAvailableMessage);
            } else {
                CommonUtils.showNoInternetSnackbar(parentLayout);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Resend picks its path from the current isdCode, so it follows any number chosen through
        // the change-number dialog.
        switch (view.getId()) {
            case R.id.resend_pin:

                // Non-+91 numbers resend through the OTP manager and get their reply in
                // onAuthResult. Others, including email, use the server and get their reply in
                // onResponse.
                if (!isdCode.equalsIgnoreCase("+91") && !isdCode.equalsIgnoreCase("")) {
                    otpManager.sendVerificationCode(isdCode, contactValue);
                    CommonUtils.showLoadingNoTask(this, null, false);
                } else {
                    resendCode();
                }
                break;
            case R.id.change_number:
                // The code is cleared before the dialog opens, so an old partial code cannot be
                // completed against the new number.
                if (codeEditText.getText().length() > 0) {
                    codeEditText.setText("");
                }
                // The dialog's choice returns through onResetRequested on this activity.
                new DialogHelper(this, this).show();
                break;
            case android.R.id.home:
                finish();
                break;
        }
    }

    /**
     * The label reads "email address" for an empty ISD code and "mobile number" otherwise, and the
     * shown value is the code followed by the contact, e.g. "+44" and "7700900000" give
     * "+447700900000".
     */
    private void showContactInfo() {
        emailMobileText.setText((this.isdCode.equalsIgnoreCase("") ? "email address" : "mobile number"));
        mobileNumberText.setText(this.isdCode + this.contactValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens for an action string equal to the no-network message constant and
        // is registered only while the screen is resumed.
        registerReceiver(resultReceiver, new IntentFilter(Constants.networkNotAvailableMessage));
        CommonUtils.hideKeyboard(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Wrapped because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        try {
            unregisterReceiver(resultReceiver);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }


    /**
     * Clears any loader when the no-network broadcast arrives. A warning goes into the open dialog
     * if there is one, and the screen snackbar is shown in either case.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Constants.networkNotAvailableMessage)) {
                if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                    CommonUtils.hideLoading();
                    CommonUtils.showWarningSnackbar(DialogHelper.dialogParent, Constants.networkNotAvailableMessage);
                }

                CommonUtils.hideLoading();
                CommonUtils.showNoInternetSnackbar(parentLayout);
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so all menu selections count as handled here, not only
        // home.
        return true;
    }

    @Override
    public void onResponse(final String result, final CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideKeyboard(this);
        // An empty body stops here, before the JSON parsing in any branch.
        if (result.equalsIgnoreCase("") || result.isEmpty()) {
            CommonUtils.showWarningSnackbar(parentLayout, "Something went wrong. Please try later");
            CommonUtils.hideLoading();
            return;
        }
        switch (requestType) {

            case MOBILE_VERIFY_FCM:
                CommonUtils.hideLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("success") == 0) {
                        // The two-argument Html.fromHtml exists from API 24 (N); older devices use
                        // the deprecated one-argument form. The HTML message is turned into plain
                        // text for the snackbar.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(object.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(object.getString("message")));
                        }
                    } else {
                        // Any success value other than 0 moves on to the password change screen,
                        // and finish() stops the user returning to this code screen.
                        Intent intent = new Intent(this, ChangeForgotPassword.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, requestType, requestParams, result, e);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case SEND_VERIFICATION_CODE:
                // This reply can follow a resend from the screen or from the dialog, so the
                // matching loader or alert is dismissed before the message is shown.
                if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                    CommonUtils.dismissAlertDialog();
                } else {
                    CommonUtils.hideLoading();
                }

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("success") == 0) {

                        if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                CommonUtils.showWarningSnackbar(DialogHelper.dialogParent, "" + Html.fromHtml(object.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                CommonUtils.showWarningSnackbar(DialogHelper.dialogParent, "" + Html.fromHtml(object.getString("message")));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(object.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(object.getString("message")));
                            }
                        }
                    } else {

                        if (DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
                            DialogHelper.dialog.dismiss();
                        }
                        // Refreshes the label in case the resend targeted a number just entered in
                        // the dialog.
                        mobileNumberText.setText(isdCode + contactValue);
                        CommonUtils.showSnackbar(parentLayout, "Code Resent Successfully");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, requestType, requestParams, result, e);
                }
                break;
            case VERIFY_CODE:
                CommonUtils.hideLoading();
                try {
                    // Cleared before parsing, so after a rejected code the user types a fresh one
                    // and reaching 4 characters triggers another request.
                    codeEditText.setText("");
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("success") == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(object.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(object.getString("message")));
                        }
                    } else {
                        Intent intent = new Intent(this, ChangeForgotPassword.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, requestType, requestParams, result, e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unknown request types return without the closing keyboard call below.
            default:
                return;

        }
        CommonUtils.hideKeyboard(this);
    }

    /**
     * Asks the server to send a new code to the current contact and ISD code; the reply is handled
     * under SEND_VERIFICATION_CODE.
     */
    void resendCode() {
        CommonUtils.hideKeyboard(this);
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            requestParams = new FormBody.Builder();
            requestParams.add("user_id", userId);
            requestParams.add("phone", contactValue);
            requestParams.add("isd_code", isdCode);
            SubmitFormTask submitFormTask = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/send_code", requestParams, CommonUtils.ApiRequestType.SEND_VERIFICATION_CODE, this);
            CommonUtils.showLoadingNoTask(this, null, false);
            submitFormTask.execute();
        } else {
            CommonUtils.showNoInternetSnackbar(parentLayout);
        }
    }

    public void verifyCode(String code) {

        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "verifyUser ", " " + code.length());
        // An empty code sends nothing and re-enables the field. The TextWatcher only calls this at
        // length 4, so this check covers direct callers.
        if (code.length() == 0) {
            CommonUtils.showWarningSnackbar(parentLayout, "Please enter the verification code");
            codeEditText.setEnabled(true);
            codeEditText.setFocusable(true);
            return;
        } else {

            // The form is built before the network check, so requestParams is replaced even when
            // no request is sent.
            requestParams = new FormBody.Builder();
            requestParams.add("user_id", userId);
            requestParams.add("phone", contactValue);
            requestParams.add("username", contactValue);
            requestParams.add("isd_code", isdCode);
            requestParams.add("code", code);
        }
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            verifyTask = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/verify_resend_code", requestParams, CommonUtils.ApiRequestType.VERIFY_CODE, this);
            CommonUtils.showLoadingNoTask(this, null, false);
            verifyTask.execute();

        } else {
            CommonUtils.showNoInternetSnackbar(parentLayout);
        }
    }

    @Override
    public void onResetRequested(String contact, String isd, String user_id) {
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Login ", "getMobileEmailValue value=" + contact + " isd_code= " + isd + " user_id " + user_id);
        this.contactValue = contact;
        this.isdCode = isd;
        this.userId = user_id;
        showContactInfo();
        checkFirebaseHit();
        // Dismisses the shared static dialog directly, relying on it still being the one that
        // called this method.
        DialogHelper.dialog.dismiss();
    }

}
