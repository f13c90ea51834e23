/*
 * Collects sign-up details, checks them locally, and posts them to the server's signup endpoint. A
 * click on the sign-up button runs validateInput, then a disposable-domain check and a trimmed
 * password-length check, and only then builds the request. On success, onResponse saves the user
 * id, the contact details and the credentials to preferences and opens CodeVarificationActivity.
 * The name, email, mobile, password and device id sit in static fields, so they outlive this
 * activity instance. getMobileNumber normalises the number each time it is called and also writes
 * it into the static mobile field.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.customViews.ShowHidePasswordEditText;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Set in onClick just before the request is built; onResponse reads name back from here.
     */
    public static String name;
    public static String email;
    public static String mobile;
    public static String password;
    /**
     * Filled in onCreate after initViews and sent as device_id with each sign-up request.
     */
    public static String deviceId;
    TextView countryCodeText;
    Button signUpButton;
    TextView alreadyMemberText, signUpText, termsText;
    EditText nameField, emailField, mobileField;
    ShowHidePasswordEditText passwordField;
    RelativeLayout countryCodeLayout;
    RelativeLayout parentLayout;
    CustomTextviews emailIconText, passwordIconText, phoneIconText, userIconText;
    SubmitFormTask apiTask;
    FormBody.Builder requestParams;
    View footerView;

    /**
     * Checks the fields in a fixed order and stops at the first failure: name empty, email empty,
     * email against the email_reg resource pattern, mobile empty after normalising, mobile
     * containing ".", password empty, and password shorter than 6 characters. Each failure focuses
     * the offending field and shows its message. The password checks use the untrimmed text, so "
     * abc   " (length 8) passes here.
     */
    private boolean validateInput() {

        if (nameField.getText().toString().trim().length() == 0) {
            String errStr = getString(R.string.chkMsg1);
            nameField.requestFocus();
            CommonUtils.showWarningSnackbar(parentLayout, errStr);
            return false;
        } else if (emailField.getText().toString().trim().length() == 0) {
            String errStr = getString(R.string.chkMsg2);
            emailField.requestFocus();
            CommonUtils.showWarningSnackbar(parentLayout, errStr);

            return false;
        } else if (emailField.getText().toString().trim().length() != 0) {
            // Initializing pattern by passing regular expression string
            Pattern pattern = Pattern.compile(getString(R.string.email_reg));

            //Matching the pattern and returning the status
            Matcher matcher = pattern.matcher(emailField.getText().toString().trim());
            if (!matcher.matches()) {
                String errStr = getString(R.string.chkMsg7);
                emailField.requestFocus();
                CommonUtils.showWarningSnackbar(parentLayout, errStr);
                return false;
            } else if (getMobileNumber().length() == 0) {
                String errStr = getString(R.string.chkMsg3);
                mobileField.requestFocus();
                CommonUtils.showWarningSnackbar(parentLayout, errStr);
                return false;
            } else if (mobileField.getText().toString().trim().contains(".")) {
                String errStr = getString(R.string.chkMsg8);
                mobileField.requestFocus();
                CommonUtils.showWarningSnackbar(parentLayout, errStr);
                return false;
            } else if (passwordField.getText().toString().length() == 0) {
                String errStr = getString(R.string.chkMsg4);
                passwordField.requestFocus();
                CommonUtils.showWarningSnackbar(parentLayout, errStr);
                return false;
            } else if (passwordField.getText().toString().length() < 6) {
                passwordField.requestFocus();
                CommonUtils.showWarningSnackbar(parentLayout, "Password should be minimum of 6 characters");
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType apiRequestType, boolean isSuccess) {
        // The dialog opened in onClick is closed before the result is inspected, whatever the
        // outcome.
        CommonUtils.hideLoading();
        if (result.toString().isEmpty()) {
            CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later.");
        } else {
            switch (apiRequestType) {
                case SIGNUP_SERVICE:
                    try {
                        JSONObject obj = new JSONObject(result);
                        int success = obj.getInt("success");
                        if (success == 1) {
                            // The server's user_id is stored first. getString throws if it is
                            // missing, and in that case nothing below is saved.
                            PrefsHelper.putString(this, "user_id", obj.getString("user_id"));
                            PrefsHelper.putString(this, "mobile_num", getMobileNumber());
                            CommonUtils.getVersionCode(this);
                            // The saved values come from the form fields as they are at reply
                            // time, except name, which was captured in onClick.
                            PrefsHelper.putString(this, "country_code", countryCodeText.getText().toString().trim());
                            PrefsHelper.putString(this, "name", name);
                            PrefsHelper.putString(this, "user_name", emailField.getText().toString().trim());
                            PrefsHelper.putString(this, "password", passwordField.getText().toString().trim());
                            // This activity is not finished, so Back from verification returns to
                            // the filled form.
                            Intent intent = new Intent(this, CodeVarificationActivity.class);
                            startActivity(intent);
                        } else {

                            // The server message may contain HTML. It is converted to plain text
                            // for the snackbar; the flags-taking overload exists only from API 24
                            // (N).
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                CommonUtils.showWarningSnackbar(parentLayout, Html.fromHtml(obj.getString("message"), Html.FROM_HTML_MODE_LEGACY) + "");
                            } else {

                                CommonUtils.showWarningSnackbar(parentLayout, Html.fromHtml(obj.getString("message")) + "");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, result, e);
                        CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later.");
                    }
                    break;
            }
        }
    }

    /**
     * Finds every view, wires the click listeners, builds the terms link text, and installs the
     * mobile-length watcher. onCreate calls it before anything reads these fields.
     */
    public void initViews() {
        alreadyMemberText = findViewById(R.id.tv_aleadyMember);
        signUpText = findViewById(R.id.tv_signUp);
        emailField = findViewById(R.id.et_email);
        nameField = findViewById(R.id.et_name);
        mobileField = findViewById(R.id.et_mobNumber);
        passwordField = findViewById(R.id.et_password);
        termsText = findViewById(R.id.tv_terms_conditons);
        signUpButton = findViewById(R.id.btn_signUp);

        countryCodeLayout = findViewById(R.id.relative_countryCode);
        countryCodeLayout.setOnClickListener(this);

//footer

        footerView = findViewById(R.id.footer);
        CommonUtils.updateWhiteLabelVisibility(this, footerView);
        String terms = PrefsHelper.getString(this, "privacy_policy");
        // Both links point at the single URL stored under privacy_policy; "&#38;" is the HTML
        // entity that renders as "&".
        String termsString = "By submitting this form, you agree to The " + String.format("<a href=\"%s\">Terms</a> &#38; ", terms) + String.format("<a href=\"%s\">Privacy Policy.</a> ", terms);

        CommonUtils.applyTypeface(SignUpActivity.this, termsText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 1);
        termsText.setText(Html.fromHtml(termsString));
        // LinkMovementMethod makes the anchors in the Html-converted text respond to taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        //country code
        countryCodeText = countryCodeLayout.findViewById(R.id.countryCode);
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cap is reapplied on every keystroke from the current country code, 10 digits
                // for "+91" and 15 otherwise. A change of country code therefore takes effect on
                // the next edit.
                if (countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")) {

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    mobileField.setFilters(FilterArray);

                } else if (!countryCodeText.getText().toString().trim().equalsIgnoreCase("+91")) {

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(15);
                    mobileField.setFilters(FilterArray);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //fontViews
        passwordIconText = findViewById(R.id.pswrd_icon_txt);
        emailIconText = findViewById(R.id.email_icon_txt);
        phoneIconText = findViewById(R.id.phone_icon_txt);
        userIconText = findViewById(R.id.user_icon_txt);
        parentLayout = findViewById(R.id.parent);
        signUpButton.setOnClickListener(this);
        alreadyMemberText.setOnClickListener(this);

        CommonUtils.applyTypeface(this, emailIconText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_K12, 0);
        CommonUtils.applyTypeface(this, passwordIconText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, 0);
        CommonUtils.applyTypeface(this, userIconText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_K12, 0);
        CommonUtils.applyTypeface(this, phoneIconText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_K12, 0);
        CommonUtils.applyTypeface(this, signUpText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.BEBAS, 0);


    }

    @Override
    public void onBackPressed() {
        // The Back press is followed by an explicit return to LoginActivity, and this screen is
        // then closed.
        super.onBackPressed();
        Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signUp:
                // The request is built only when validateInput passes, the domain check passes and
                // the trimmed password is long enough.
                if (validateInput()) {

                    String emailArray[] = emailField.getText().toString().trim().split("@");
                    // reject disposable yopmail addresses (domain part such as "yopmail.com")
                    if (emailArray[1].toLowerCase().startsWith("yopmail.")) {
                        CommonUtils.showWarningSnackbar(parentLayout, "Please enter another email address");
                    } else {
                        // This check trims the password first, so "  abc   " passes validateInput
                        // but is rejected here.
                        if (passwordField.getText().toString().trim().length() < 6) {
                            CommonUtils.showWarningSnackbar(parentLayout, "Password should be minimum of 6 characters.");
                            passwordField.requestFocus();

                        } else {
                            email = emailField.getText().toString().trim();
                            name = nameField.getText().toString().trim();
                            String countrycode = countryCodeText.getText().toString().trim();
                            // The number is saved under "mobile" before the network check, so it
                            // is stored even when the request is never sent.
                            PrefsHelper.putString(this, "mobile", getMobileNumber());
                            password = passwordField.getText().toString().trim();

                            if (!NetworkHelper.getInstance(this).isNetworkAvailable()) {
                                CommonUtils.showNoInternetSnackbar(parentLayout);
                            } else {

                                requestParams = new FormBody.Builder();
                                requestParams.add("name", name);
                                requestParams.add("email", email);
                                requestParams.add("mobile", getMobileNumber());
                                requestParams.add("password", password);
                                requestParams.add("device_id", deviceId);
                                requestParams.add("isd_code", countrycode);
                                // The email is kept under temp_username when the request is sent,
                                // before any reply arrives.
                                PrefsHelper.putString(SignUpActivity.this, "temp_username", email);

                                apiTask = new SubmitFormTask(this,
                                        CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/signup",
                                        requestParams, CommonUtils.ApiRequestType.SIGNUP_SERVICE, this);
                                // The loading dialog stays open until onResponse hides it.
                                CommonUtils.showLoadingNoTask(this, null, false);
                                apiTask.execute();

                            }
                        }
                    }
                }
                break;
            case R.id.tv_aleadyMember:
                // Opens login and closes this screen, the same as Back.
                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
        // Runs after initViews, so the static field is filled before any sign-up click can read
        // it.
        deviceId = CommonUtils.getAndroidId(this);


    }

    /**
     * Trims the field and strips leading zeros but keeps a lone final zero, because the lookahead
     * stops the match before the end of the string. For example, "00123" gives "123", and "000"
     * gives "0".
     */
    public String getMobileNumber() {
        mobile = mobileField.getText().toString().trim();
        mobile = mobile.replaceAll("^0+(?!$)", "");
        return mobile;
    }
}
