/*
 * Verifies the user's mobile number on a one-time-code screen and picks one of two paths by
 * country code. For "+91" or an empty code, the activity asks the server's send_code endpoint to
 * send a code and checks the 4-digit code through verify_resend_code. For any other code it drives
 * PhoneAuthHelper, checks a 6-digit code on the device, and then posts the resulting uid to
 * mobile_verify_fcm. The number and country code live in fields and are mirrored in PrefsHelper
 * under "mobile_num" and "country_code"; the code field's text watcher starts verification as soon
 * as the expected length is typed. Server replies arrive in onResponse keyed by request type,
 * phone-auth events arrive in onAuthResult, and a successful check sets "mobile_verification" to 1
 * and opens SelectMainCat.
 */
package com.pridaVio.android.pridaVio.classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.dialog.DialogHelper;
import com.pridaVio.android.pridaVio.utils.PhoneAuthHelper;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for server replies, view clicks, the reset dialog and phone-auth
 * events, so every callback reads and writes the same fields below.
 */
public class CodeVarificationActivity extends AppCompatActivity implements ResponseListener, View.OnClickListener, DialogHelper.LoginDialogListener, PhoneAuthHelper.AuthCallback {
    /**
     * Rebuilt by each method that sends a request; onResponse passes whatever form was built most
     * recently to crash reports, whichever method built it.
     */
    FormBody.Builder requestParams;
    RelativeLayout parentLayout,countryCodeLayout;
    RelativeLayout dialogParent;
    TextView otpText,headerText ;
    TextView mobileNumberText,countryCodeText;
    EditText codeInput,mobileInput;
    Button resendButton;
    ImageView editNumberIcon;
    TextView autoVerifyText;
    PhoneAuthHelper verifier;
    AlertDialog numberDialog;
    /**
     * mobileNumber holds the number without its country code; countryCode selects the verification
     * path, "+91" or empty meaning the server path.
     */
    String mobileNumber = "",countryCode;
    String userId;
    /**
     * Last number typed in the dialog or passed to sendVerificationCode; at dialog creation,
     * together with mobileNumber, it decides whether cancelling returns to login.
     */
    String enteredMobile = "";
    private Button dialogPosButton;

    /**
     * Builds a fresh dialog on each call and reassigns dialogParent, mobileInput, countryCodeText
     * and dialogPosButton, so later code always works on the most recent dialog.
     */
    private void showMobileNumberDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(CodeVarificationActivity.this).inflate(R.layout.dialog_resendcode_country_dialog, null);
        ((TextView) dialogView.findViewById(R.id.toolbar)).setText("Mobile Number");
        dialogParent = (RelativeLayout) dialogView.findViewById(R.id.dialog_parent);
        CommonUtils.hideLoading();
        dialogPosButton = (Button) dialogView.findViewById(R.id.dialog_pos_btn);
        // The button starts disabled; only the text watcher below enables it.
        updateSubmitButton(0);
        mobileInput = (EditText) dialogView.findViewById(R.id.entertext);
        mobileInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Enables Request OTP only for a plausible length: exactly 10 characters for
                // "+91", otherwise 5 to 15. Example: "98765" gives 5, disabled under "+91" but
                // enabled under "+44".
                if((countryCodeText.getText().toString().trim().equalsIgnoreCase("+91") && charSequence.length() == 10) || (!countryCodeText.getText().toString().trim().equalsIgnoreCase("+91") && (charSequence.length() > 4 && charSequence.length() <=15))) {
                    updateSubmitButton(1);
                } else {
                    updateSubmitButton(0);
                }
                // The length cap is reapplied after every change because the country code may
                // change while the dialog is open: 10 characters for "+91", 15 otherwise.
                if(countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")){
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    mobileInput.setFilters(FilterArray);
                }else if (!countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")){
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(15);
                    mobileInput.setFilters(FilterArray);
                }

            }
        });
        countryCodeLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_countryCode);
        // The watcher above reads countryCodeText only once text is typed, so this assignment
        // comes before its first use.
        countryCodeText = countryCodeLayout.findViewById(R.id.countryCode);
        if(mobileNumber.toString().length() == 0){

        }else{
        }
        dialogPosButton.setText("Request OTP");
        countryCodeLayout.setOnClickListener(this);
        dialogPosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks run in order, and each failure returns with a snackbar: same as the
                // stored "mobile_num", then a dot or an empty result, then the per-country length.
                // Example: stored "9876543210" and typed "09876543210" normalize to the same
                // number and are refused.
                enteredMobile = getNormalizedNumber();
                mobileNumber = PrefsHelper.getString(CodeVarificationActivity.this, "mobile_num");
                CommonUtils.log(LogLevel.DEBUG,"mobile number", mobileNumber + " " + enteredMobile);
                if (enteredMobile.equalsIgnoreCase(mobileNumber)) {
                    CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                    CommonUtils.showWarningSnackbar(dialogParent, "Please enter another mobile number");
                    return;
                }
                else if (enteredMobile.contains(".") || enteredMobile.equalsIgnoreCase("")) {
                    CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                    CommonUtils.showWarningSnackbar(dialogParent, "Please enter valid mobile number");
                    return;
                } else if(countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")){
                    CommonUtils.log(LogLevel.DEBUG,"mobile number"," yes "+countryCodeText.getText().toString().trim()+" here");
                    // Repeats the watcher's rule on the normalized number, because stripping
                    // leading zeros can shorten it. Example: under "+91", "0987654321" passes the
                    // watcher at 10 characters but normalizes to 9 digits and is refused here.
                    if(getNormalizedNumber().length() > 10 || getNormalizedNumber().length() < 10){
                        CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                        CommonUtils.showWarningSnackbar(dialogParent, "Please enter valid mobile number");
                        return;
                    }
                } else if(!countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")){
                    CommonUtils.log(LogLevel.DEBUG,"mobile number"," not "+countryCodeText.getText().toString().trim()+" here");
                    // Same 5 to 15 range as the watcher, applied after leading zeros are removed.
                    if(getNormalizedNumber().length() < 5 || getNormalizedNumber().length() > 15){
                        CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                        CommonUtils.showWarningSnackbar(dialogParent, "Please enter valid mobile number");
                        return;
                    }
                }
                CommonUtils.log(LogLevel.DEBUG,"here ","aa gyi ");
                // Reached only when every check passed. The number is stored under "mobile" here;
                // "mobile_num" is written later, once a code has actually been sent.
                mobileNumber = getNormalizedNumber();
                countryCode = countryCodeText.getText().toString().trim();
                PrefsHelper.putString(CodeVarificationActivity.this, "country_code", countryCode);
                PrefsHelper.putString(CodeVarificationActivity.this, "mobile", mobileNumber);
                mobileNumberText.setText(countryCode + mobileNumber);
                // Non-"+91" numbers go to phone auth, which reports back through onAuthResult;
                // "+91" goes to the server, which answers in onResponse as SEND_VERIFICATION_CODE.
                if (!countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("+91")) {
                    verifier.startVerification(countryCode, mobileNumber);
                    CommonUtils.showLoadingNoTask(CodeVarificationActivity.this, "Loading", false);
                }else{
                    sendVerificationCode(countryCode,mobileNumber);

                }
                CommonUtils.hideKeyboard(CodeVarificationActivity.this);
            }
        });
        dialogBuilder.setView(dialogView);
        numberDialog = dialogBuilder.create();
        // Touching outside does not close the dialog.
        numberDialog.setCanceledOnTouchOutside(false);
        // Only when neither an entered nor a stored number exists does cancelling finish this
        // activity and open LoginActivity; otherwise cancelling just closes the dialog.
        if (enteredMobile.isEmpty() && mobileNumber.isEmpty()) {
            CommonUtils.log(LogLevel.DEBUG, "isbackpressSocialCheck ", " eTextString " + enteredMobile + " mobile " + mobileNumber);
            numberDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (numberDialog != null) {
                        finish();
                        startActivity(new Intent(CodeVarificationActivity.this,LoginActivity.class));
                    }
                    finish();
                    startActivity(new Intent(CodeVarificationActivity.this,LoginActivity.class));
                }
            });
        }
        numberDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                // Circular reveal needs API 21, so older devices skip the animation.
                if (Build.VERSION.SDK_INT < 21) {
                    numberDialog.show();
                } else {
                    animateRevealDialog(dialogView, true, null);
                }
            }
        });
        // Showing fires the listener above, so the reveal starts once the dialog is on screen.
        numberDialog.show();
    }

    /**
     * 0 disables the button with a grey background and black text; any other value enables it with
     * the button-state drawable and white text. dialogPosButton must already be assigned.
     */
    private void updateSubmitButton(int i) {
        if (i == 0) {
            dialogPosButton.setEnabled(false);
            dialogPosButton.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_link));
            dialogPosButton.setTextColor(ContextCompat.getColor(this, R.color.black));
            return;
        }
        dialogPosButton.setEnabled(true);
        dialogPosButton.setBackground(ContextCompat.getDrawable(this, R.drawable.submit_buttonstates5));
        dialogPosButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Starts on-device phone auth only for a non-empty code other than "+91"; for "+91" nothing is
     * sent here, and a code arrives only through resend or the dialog.
     */
    private void checkFirebaseVerification() {
        CommonUtils.log(LogLevel.DEBUG, "checkFirebaseHitOrNot ", "isd_code " + countryCode + " value=" + mobileNumber);
        if (!countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("+91")) {
            verifier.startVerification(countryCode, mobileNumber);
            CommonUtils.showLoadingNoTask(this, null, false);
        }
    }

    /**
     * Final step of the phone-auth path: after onAuthResult reports success, posts the received
     * uid with the number to mobile_verify_fcm, and the reply returns as MOBILE_VERIFY_FCM.
     * user_id is read from prefs, not from the userId field.
     */
    private void sendMobileVerifyRequest(String country_code, String mobile, String uid) {
        if (NetworkHelper.getInstance(CodeVarificationActivity.this).isNetworkAvailable()) {
            requestParams = new FormBody.Builder();
            requestParams.add("user_id", PrefsHelper.getString(CodeVarificationActivity.this, "user_id"));
            requestParams.add("uid", uid);
            requestParams.add("mobile", mobile);
            requestParams.add("isd_code", country_code);
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/mobile_verify_fcm", requestParams, CommonUtils.ApiRequestType.MOBILE_VERIFY_FCM, CodeVarificationActivity.this);
            CommonUtils.showLoadingNoTask(this, "Loading", false);
            task.execute();
            return;
        }
        // Without a network no request is built; only a snackbar is shown.
        CommonUtils.showNoInternetSnackbar(parentLayout);
    }

    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType apiRequestType, boolean isSuccess) {
        // Each handled branch hides the loading indicator first, because every request showed one
        // before it executed.
        JSONObject mJsonObject;
        switch (apiRequestType) {
            case VERIFY_CODE:
                CommonUtils.hideLoading();
                try {
                    // Clearing the field fires the code watcher at length 0, which sends nothing,
                    // and leaves the field empty for a retry after a rejected code.
                    codeInput.setText("");
                    mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("success") == 0) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            // Html.fromHtml turns the server message into styled text, and
                            // concatenating it with "" keeps only its characters for the snackbar.
                            // FROM_HTML_MODE_LEGACY exists only from API 24 (N), hence the two
                            // branches.
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(mJsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(mJsonObject.getString("message")));
                        }
                    } else if (mJsonObject.getInt("success") == 1) {
                        String client_id = "";
                        if (mJsonObject.has("client_id")) {
                            client_id = mJsonObject.getString("client_id");
                        }
                        PrefsHelper.putInt(CodeVarificationActivity.this, "mobile_verification", 1);
                        PrefsHelper.putString(CodeVarificationActivity.this, "client_id", client_id);
                        CommonUtils.showToast(CodeVarificationActivity.this, mJsonObject.getString("message"));
                        startActivity(new Intent(CodeVarificationActivity.this, SelectMainCat.class));
                        finish();
                    } else {
                        CommonUtils.log(LogLevel.DEBUG, "CODE VARIF", "not varified ");
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, result, jsonException);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                break;
            case SEND_VERIFICATION_CODE:
                CommonUtils.hideLoading();
                try {
                    mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("success") == 0) {
                        // Failure messages appear in the dialog when it is open, otherwise on the
                        // main layout.
                        if (numberDialog != null && numberDialog.isShowing()) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                CommonUtils.showWarningSnackbar(dialogParent, "" + Html.fromHtml(mJsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                CommonUtils.showWarningSnackbar(dialogParent, "" + Html.fromHtml(mJsonObject.getString("message")));
                            }
                        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(mJsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(mJsonObject.getString("message")));
                        }
                    } else {
                        // mobileNumber and countryCode were set by the dialog before the request,
                        // or loaded from prefs for a resend, so these writes record the number a
                        // code was actually sent to.
                        PrefsHelper.putString(CodeVarificationActivity.this, "mobile_num", mobileNumber);
                        PrefsHelper.putString(CodeVarificationActivity.this, "country_code", countryCode);
                        mobileNumberText.setText(countryCode + mobileNumber);
                        if (numberDialog != null && numberDialog.isShowing()) {
                            numberDialog.dismiss();
                        }
                        CommonUtils.showSnackbar(parentLayout, "Code sent Successfully");
                    }
                } catch (Exception sendCodeException) {
                    sendCodeException.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, result, sendCodeException);
                }
                CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                break;
            case MOBILE_VERIFY_FCM:
                CommonUtils.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same reply shape as VERIFY_CODE: 0 shows the message, and 1 marks the mobile
                    // as verified and opens SelectMainCat. Only "mobile_verification" is written
                    // here; client_id is not stored.
                    if (jsonObject.getInt("success") == 0) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(jsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            CommonUtils.showWarningSnackbar(parentLayout, "" + Html.fromHtml(jsonObject.getString("message")));
                        }
                    } else if (jsonObject.getInt("success") == 1) {
                        if (jsonObject.has("client_id")) {
                            jsonObject.getString("client_id");
                        }
                        PrefsHelper.putInt(CodeVarificationActivity.this, "mobile_verification", 1);
                        CommonUtils.showToast(CodeVarificationActivity.this, jsonObject.getString("message"));
                        startActivity(new Intent(CodeVarificationActivity.this, SelectMainCat.class));
                        finish();
                    } else {
                        CommonUtils.log(LogLevel.DEBUG, "CODE VARIF", "not varified ");
                    }
                } catch (JSONException jsonException2) {
                    jsonException2.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, result, jsonException2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Asks the server to send a 4-digit code. "mobile_num" is written only when the reply says the
     * code was sent, so a failed request leaves resend and verifyUser on the number kept before.
     */
    void sendVerificationCode(String country_code, String mobile) {
        // The keyboard is hidden before the network check, so it also closes when only the
        // no-internet snackbar follows.
        CommonUtils.hideKeyboard(CodeVarificationActivity.this);
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            // Overwriting enteredMobile here means a resend also counts as an entered number the
            // next time the dialog is built.
            enteredMobile = mobile;
            requestParams = new FormBody.Builder();
            requestParams.add("user_id", PrefsHelper.getString(CodeVarificationActivity.this, "user_id"));
            requestParams.add("phone", enteredMobile);
            requestParams.add("isd_code", country_code);
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/send_code", requestParams, CommonUtils.ApiRequestType.SEND_VERIFICATION_CODE, this);
            CommonUtils.showLoadingNoTask(this, "Loading", false);
            task.execute();
            return;
        }
        CommonUtils.showNoInternetSnackbar(parentLayout);
    }

    /**
     * Runs a circular reveal centred on the dialog's reveal view, with a radius equal to the
     * centre-to-corner distance in int arithmetic: for 400 by 300 it is sqrt(40000 + 22500) = 250.
     * Entering grows from 0 and makes the view visible; leaving shrinks to 0, then dismisses
     * alertDialog, which must be non-null on that path.
     */
    public void animateRevealDialog(final View view, boolean isEntering, final AlertDialog alertDialog) {
        final View myView = view.findViewById(R.id.reveal);
        int width = myView.getWidth();
        int height = myView.getHeight();
        int x = width / 2;
        int y = height / 2;
        float hypo = (float) Math.sqrt((double) ((width * width / 4) + (height * height / 4)));
        Animator anim = null;
        if (isEntering) {
            // showMobileNumberDialog uses this entering branch and passes null for alertDialog,
            // which this branch never touches.
            anim = ViewAnimationUtils.createCircularReveal(myView, x, y, 0.0f, hypo);
            myView.setVisibility(View.VISIBLE);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, x, y, hypo, 0.0f);
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    alertDialog.dismiss();
                    myView.setVisibility(View.INVISIBLE);
                }
            });
        }
        anim.start();
    }

    /**
     * Server-side check of the 4-digit code. The code parameter is only logged; the value sent is
     * read again from codeInput and trimmed. The phone comes from "mobile_num", and isd_code is
     * always "+91"; the code watcher calls this only when the country code is "+91" or empty.
     */
    public void verifyUser(String code) {
        CommonUtils.log(LogLevel.DEBUG, "verifyUser ", " " + code);
        String value = codeInput.getText().toString().trim();
        // An empty field re-enables input, shows a snackbar and sends nothing.
        if (value.length() == 0) {
            CommonUtils.showWarningSnackbar(parentLayout, "Please enter the verification code");
            codeInput.setEnabled(true);
            codeInput.setFocusable(true);
            return;
        }
        requestParams = new FormBody.Builder();
        requestParams.add("user_id", PrefsHelper.getString(CodeVarificationActivity.this, "user_id"));
        requestParams.add("phone", PrefsHelper.getString(CodeVarificationActivity.this, "mobile_num"));
        requestParams.add("isd_code", "+91");
        requestParams.add("code", value);
        // The request goes out only when a network is available; otherwise nothing is sent and no
        // loading indicator appears.
        if (NetworkHelper.getInstance(CodeVarificationActivity.this).isNetworkAvailable()) {
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain1(CodeVarificationActivity.this) + "/app/client_services/module_login.php/verify_resend_code", requestParams, CommonUtils.ApiRequestType.VERIFY_CODE, CodeVarificationActivity.this);
            CommonUtils.showLoadingNoTask(CodeVarificationActivity.this, "Loading", false);
            task.execute();
        }
    }

    @Override
    public void onAuthResult(Boolean isSuccess, String message, String isdCode, String mobile) {
        CommonUtils.log(LogLevel.DEBUG, "Mobile Verification ", "getFireBasePhoneVerification(isSuccess,message,mobile)= " + isSuccess + "," + message + "," + mobileNumber);
        CommonUtils.hideLoading();
        if (numberDialog != null && numberDialog.isShowing()) {
        }
        CommonUtils.hideLoading();
        // Clearing the field lets a failed 6-digit attempt be retyped; the watcher sees length 0
        // and sends nothing.
        codeInput.setText("");
        if (isSuccess.booleanValue()) {
            sendMobileVerifyRequest(countryCode, mobile, message);
        } else if (message.equalsIgnoreCase("onCodeSent")) {
            // The code went to this number, so it becomes the stored "mobile_num", and the country
            // code reported by the helper replaces the field for later resends and the code
            // watcher.
            countryCode = isdCode;
            PrefsHelper.putString(CodeVarificationActivity.this, "mobile_num", mobile);
            autoVerifyText.setText("One Time Password (OTP) has been sent to");
            mobileNumberText.setText(countryCode + mobile);
            // Each event shows its snackbar in the dialog if it is open, otherwise on the main
            // layout; only onCodeSent closes the dialog.
            if (numberDialog == null || !numberDialog.isShowing()) {
                CommonUtils.showSnackbar(parentLayout, "Code Sent Successfully");
                return;
            }
            CommonUtils.showSnackbar(dialogParent, "Code Sent Successfully");
            numberDialog.dismiss();
        } else if (message.equalsIgnoreCase("onVerificationFailed")) {
            if (numberDialog == null || !numberDialog.isShowing()) {
                autoVerifyText.setText("Number not verified please use another one");
                CommonUtils.showWarningSnackbar(parentLayout, "Number not verified please use another one");
                return;
            }
            CommonUtils.showWarningSnackbar(dialogParent, "Number not verified please use another one");
        } else if (message.equalsIgnoreCase("failure")) {
            if (numberDialog == null || !numberDialog.isShowing()) {
                CommonUtils.showWarningSnackbar(parentLayout, "Code Mismatch");
                return;
            }
            CommonUtils.showWarningSnackbar(dialogParent, "Code Mismatch");
        } else if (message.equalsIgnoreCase("connection")) {
            if (numberDialog == null || !numberDialog.isShowing()) {
                autoVerifyText.setText("Connection lost please try again");
                CommonUtils.log(LogLevel.DEBUG, "loading ", "loading here failure");
                CommonUtils.showWarningSnackbar(parentLayout, "Connection lost please try again");
                return;
            }
            CommonUtils.showWarningSnackbar(dialogParent, "Connection lost please try again");
        }
    }

    @Override
    public void onResetRequested(String mobile, String isdCode, String userId) {
        CommonUtils.log(LogLevel.DEBUG, "Login ", "getMobileEmailValue value=" + mobile + " isd_code= " + isdCode + " user_id " + userId);
        mobileNumber = mobile;
        countryCode = isdCode;
        this.userId = userId;
        checkFirebaseVerification();
        DialogHelper.dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (numberDialog != null && numberDialog.isShowing()) {
            numberDialog.dismiss();
            finish();
        }
        if(DialogHelper.dialog != null && DialogHelper.dialog.isShowing()){
            DialogHelper.dialog.dismiss();
            finish();
        }
        finish();
        startActivity(new Intent(CodeVarificationActivity.this,LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                if (PrefsHelper.getString(CodeVarificationActivity.this, "mobile_num").length() > 0) {
                    if (countryCode.equalsIgnoreCase("+91") || PrefsHelper.getString(this, "mobile_num").contains("+91")) {
                        sendVerificationCode(countryCode,mobileNumber);
                        return;
                    } else {
                        verifier.sendVerificationCode(countryCode, PrefsHelper.getString(CodeVarificationActivity.this, "mobile_num"));
                        CommonUtils.showLoadingNoTask(CodeVarificationActivity.this, "Loading", false);
                        return;
                    }
                }
                showMobileNumberDialog();
                return;
            case R.id.iv_editNumber:
                // Editing the number discards any partly typed code before the dialog opens.
                if (codeInput.getText().length() > 0) {
                    codeInput.setText("");
                }
                showMobileNumberDialog();
                return;

            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are loaded from prefs before the views are bound, because mobileNumberText and
        // checkFirebaseVerification read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_varification);
        countryCode = PrefsHelper.getString(CodeVarificationActivity.this, "country_code");
        mobileNumber = PrefsHelper.getString(CodeVarificationActivity.this, "mobile_num");
        userId = PrefsHelper.getString(CodeVarificationActivity.this, "user_id");
        // Events from the phone-auth helper are delivered to onAuthResult.
        if(countryCode != null){
            verifier = new PhoneAuthHelper(this, this);
        }

        parentLayout =(RelativeLayout) findViewById(R.id.parent);
        otpText = (TextView) findViewById(R.id.text_otp);
        headerText = (TextView) findViewById(R.id.tv_header);
        mobileNumberText = (TextView) findViewById(R.id.tv_mobileNumber);
        mobileNumberText.setText(countryCode + mobileNumber);
        codeInput = (EditText) findViewById(R.id.code_ver);
        resendButton = (Button) findViewById(R.id.btn_resend);
        editNumberIcon = (ImageView) findViewById(R.id.iv_editNumber);
        autoVerifyText = (TextView) findViewById(R.id.text_autoVerify);
        editNumberIcon.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // For a non-"+91" country code, phone auth starts as soon as the screen opens.
        checkFirebaseVerification();
        codeInput.setPadding(5, 5, 5, 5);
        codeInput.requestFocus();
        CommonUtils.applyTypeface(this, otpText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        CommonUtils.applyTypeface(this, headerText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.BOLD);
        // Enabling focus in touch mode also makes the view focusable again, so the field still
        // takes focus when touched.
        codeInput.setFocusable(false);
        codeInput.setFocusableInTouchMode(true);
        codeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int i, int i1) {
                // Fires only at the exact expected length. Example: under "+44", typing the sixth
                // digit of "123456" calls verifier.verifyCode("123456"); under "+91", the fourth
                // digit of "1234" calls verifyUser. A further digit or a deletion sends nothing
                // new.
                int value = charSequence.length();
                CommonUtils.log(LogLevel.DEBUG, " onTextChanged ", "count " + i1 + " charSequence " + value + " i " + start + " i1 " + i);
                // Non-Indian numbers use the 6-digit phone-auth code, +91 uses the 4-digit server code
                if (!countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("+91")) {
                    if (charSequence.length() == 6) {
                        String code = codeInput.getText().toString().trim();
                        CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                        verifier.verifyCode(code);
                        CommonUtils.showLoadingNoTask(CodeVarificationActivity.this, "Loading", false);
                    }
                } else if (charSequence.length() == 4) {
                    String code = codeInput.getText().toString().trim();
                    CommonUtils.hideKeyboard(CodeVarificationActivity.this);
                    verifyUser(code);
                }
            }
        });
        // With no stored number the dialog opens at once; both number fields are empty then, so
        // cancelling it returns to LoginActivity.
        if (mobileNumber.isEmpty() || mobileNumber.equals("")) {
            showMobileNumberDialog();
        }
    }

    // Strips leading zeros, keeping a single "0" if that is all there is
    public String getNormalizedNumber() {
        // Example: " 0098765 " is trimmed and becomes "98765", so a number typed with a trunk
        // prefix compares equal to the same number typed without one.
        return mobileInput.getText().toString().trim().replaceAll("^0+(?!$)", "");
    }
}
