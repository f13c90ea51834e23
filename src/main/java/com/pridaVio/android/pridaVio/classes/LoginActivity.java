/*
 * Signs a user in through one of three routes: a username and password form, Facebook, or Google.
 * Once the server accepts, it copies the returned profile and feature flags into PrefsHelper and
 * opens the next screen. Each route builds a form body and runs a SubmitFormTask. Its reply comes
 * back through onResponse, keyed by an ApiRequestType that selects the parser. Google results
 * return through onActivityResult with request code 3000, and every other request code goes to the
 * Facebook CallbackManager. Both successful parsers end in initApp, which records the app version
 * and calls navigateToNextScreen to pick a destination from the stored flags.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.snackbar.Snackbar;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.customViews.ShowHidePasswordEditText;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.New_OTP_Screen;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;
import com.pridaVio.android.pridaVio.utils.dialog.DialogHelper;

import okhttp3.FormBody;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons, for the network tasks it starts (ResponseListener) and
 * for the forgot-password dialog (LoginDialogListener), so every asynchronous result lands back in
 * this instance.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, DialogHelper.LoginDialogListener {
    /**
     * Each login click or social result replaces these with a fresh task before executing it.
     */
    SubmitFormTask classLoginTask, socialLoginTask;
    FormBody.Builder loginParams;
    private FormBody.Builder socialLoginParams;
    /**
     * success holds the last parsed "success" flag from a LOGIN or FORGOT_PASSWORD reply; userType
     * decides in onResponse whether a login is accepted, and only 0 and 1 are.
     */
    int success, userType;
    /**
     * Scratch values parsed from a login reply and then written to preferences; betaId starts
     * empty and only the password login branch assigns it.
     */
    String name, colour, centerLogo, centerName, userId, betaId = "", profilePic, assignCourse;
    int courseAssigned;
    RelativeLayout parentLayout;
    CustomTextviews userIconText, passwordIconText;
    TextView loginText, forgotPasswordText, signUpQuestion, signUpText;
    LinearLayout orSectionLayout;
    ImageView logo;
    EditText usernameEdit;
    ShowHidePasswordEditText passwordEdit;
    Button loginButton;
    /**
     * Trimmed form values from the last login click; after a successful password login onResponse
     * stores them under user_name and password.
     */
    String username, password;
    /**
     * Static and public, so it is shared across instances; the FORGOT_PASSWORD branch dismisses it
     * when the server reports success.
     */
    public static AlertDialog progressDialog;
    private String clientId;
    View footer;
    /**
     * Receives Facebook login results only because onActivityResult forwards every request code
     * other than 3000 to it.
     */
    private CallbackManager callbackManager;
    LoginButton facebookLoginButton;
    GoogleSignInClient googleSignInClient;
    ImageView facebookButton, googleSignInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        // Its final visibility is set by updateWhiteLabelVisibility at the end of onCreate, after
        // being hidden at the start.
        footer = findViewById(R.id.footer);
        userIconText = (CustomTextviews) findViewById(R.id.user_icon_txt);
        passwordIconText = (CustomTextviews) findViewById(R.id.pswrd_icon_txt);
        loginText = (TextView) findViewById(R.id.login_txt);
        forgotPasswordText = (TextView) findViewById(R.id.forgot_pswrd);
        signUpQuestion = findViewById(R.id.signUpQues);
        signUpText = (TextView) findViewById(R.id.tv_signUp);
        logo = (ImageView) findViewById(R.id.logo);

        // Loads whatever is stored under client_logo, decoding it as a bitmap before it is set on
        // the logo view.
        Glide.with(this)
                .load(PrefsHelper.getString(LoginActivity.this, "client_logo"))
                .asBitmap()
                .into(logo);
        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (ShowHidePasswordEditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login_btn);
        orSectionLayout = findViewById(R.id.or_section_layout);

        CommonUtils.applyTypeface(this, userIconText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_K12, 0);
        CommonUtils.applyTypeface(this, passwordIconText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, 0);
        CommonUtils.applyTypeface(this, loginText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.BEBAS, 0);

        // Google's icon is wired to this same onClick further down; the Facebook icon gets its own
        // listener because its click must be forwarded to the SDK button.
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        signUpText.setOnClickListener(this);

        footer.setVisibility(View.GONE);
        // Must exist before registerCallback below, which attaches facebookCallback to it.
        callbackManager = CallbackManager.Factory.create();
        facebookButton = (ImageView) findViewById(R.id.btn_fb);

        // The SDK button is created in code and never added to the layout. The visible ImageView
        // calls performClick on it, so the SDK runs its login flow and reports to facebookCallback
        // through callbackManager. Only the email permission is requested.
        facebookLoginButton = new LoginButton(this);
        facebookLoginButton.setPermissions(Arrays.asList("email"));
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });

        googleSignInButton = (ImageView) findViewById(R.id.button_sign_in);
        // Requests an ID token for the server client id plus the email scope. The account handed
        // to loginWithGoogle then carries an id, an email and a display name.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id)).requestEmail().build();

        // The same client is used to start sign-in and, after each social login, to sign out.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        googleSignInButton.setOnClickListener(this);

        // Needs facebookButton and googleSignInButton assigned, which is why it runs after both
        // lookups.
        updateSocialLoginVisibility();

        CommonUtils.updateWhiteLabelVisibility(this, footer);
    }

    /**
     * Handles the outcome of the Facebook login. Cancel only logs, and error shows the no-internet
     * snackbar when offline. Success asks the Graph API for the profile before calling the server.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onCancel() {
            CommonUtils.log(CommonUtils.LogLevel.e, "LoginROb", "onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            CommonUtils.log(CommonUtils.LogLevel.e, "LoginRob", "onError " + error);
            // Errors that happen while online are only logged; the user gets no message.
            if (!NetworkHelper.getInstance(LoginActivity.this).isNetworkAvailable()) {
                CommonUtils.showNoInternetSnackbar(parentLayout);
            }
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            CommonUtils.log(CommonUtils.LogLevel.e, "LoginRob", "onSuccess");
            // Runs when executeAsync below completes; object holds the profile fields requested in
            // the parameters bundle.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        // A non-null response without an error is required before object is read;
                        // otherwise a generic snackbar appears.
                        if (response != null && response.getError() == null) {
                            CommonUtils.log(CommonUtils.LogLevel.e, "params", "email= " + object.toString());

                            CommonUtils.log(CommonUtils.LogLevel.e, "params", "email= " + object.optString("email") + " id= " + object.optString("id") + " name= " +
                                    "" + object.optString("name") + " gender= " + object.optString("gender") + " is verified = " + object.optBoolean("is_verified"));
                            // optString yields an empty string and optBoolean false for any absent
                            // field, so every key is always sent. verified becomes the text "true"
                            // or "false" through concatenation with "".
                            socialLoginParams = new FormBody.Builder();
                            socialLoginParams.add("action", "social_login");
                            socialLoginParams.add("social_id", object.optString("id"));
                            socialLoginParams.add("email", object.optString("email"));
                            socialLoginParams.add("social_type", "facebook");
                            socialLoginParams.add("name", object.optString("name"));
                            socialLoginParams.add("gender", object.optString("gender"));
                            socialLoginParams.add("verified", object.optBoolean("is_verified") + "");
                            socialLoginParams.add("refer_id", PrefsHelper.getString(LoginActivity.this, "id"));

                            if (NetworkHelper.getInstance(LoginActivity.this).isNetworkAvailable()) {
                                // temp_username is written before the request, so it holds the
                                // email even if the server later rejects the login.
                                PrefsHelper.putString(LoginActivity.this, "temp_username", object.optString("email"));
                                socialLoginTask = new SubmitFormTask(LoginActivity.this, CommonUtils.getDomain1(LoginActivity.this) + "/app/client_services/module_login.php/social_login", socialLoginParams, CommonUtils.ApiRequestType.FACEBOOK_LOGIN, LoginActivity.this);
                                // Shows the loading indicator without binding it to a task;
                                // onResponse hides it first thing for both social types.
                                CommonUtils.showLoadingNoTask(LoginActivity.this, null, false);
                                socialLoginTask.execute();
                                // Logging out of the SDK right after the task starts clears its
                                // access token, so the next tap begins a new Facebook login.
                                LoginManager.getInstance().logOut();
                            } else {
                                CommonUtils.showNoInternetSnackbar(parentLayout);
                            }


                        } else {
                            CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            CommonUtils.log(CommonUtils.LogLevel.e, "Login", " graphRequest.getVersion() " + request.getVersion());
            Bundle parameters = new Bundle();
            // Limits which /me fields the Graph API returns; the callback reads id, name, email
            // and gender from them.
            parameters.putString("fields", "id, name,email,gender,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
    };

    /**
     * Sends a Google account to the same social_login endpoint as Facebook, with social_type gmail
     * and without gender or verified fields. A null account does nothing, with no loading
     * indicator or message.
     */
    private void loginWithGoogle(GoogleSignInAccount account) {
        if (account != null) {
            socialLoginParams = new FormBody.Builder();
            socialLoginParams.add("action", "social_login");
            socialLoginParams.add("social_id", account.getId());
            socialLoginParams.add("social_type", "gmail");
            socialLoginParams.add("email", account.getEmail());
            socialLoginParams.add("name", account.getDisplayName());
            socialLoginParams.add("refer_id", PrefsHelper.getString(LoginActivity.this, "id"));

            PrefsHelper.putString(this, "temp_username", account.getEmail());
            socialLoginTask = new SubmitFormTask(this,
                    CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/social_login", socialLoginParams, CommonUtils.ApiRequestType.GMAIL_LOGIN, LoginActivity.this);
            CommonUtils.showLoadingNoTask(this, null, false);
            // The reply comes back to onResponse as GMAIL_LOGIN. Sign-out is requested afterwards
            // so the cached account is cleared and onStart does not log in again on its own.
            socialLoginTask.execute();
            googleSignInClient.signOut();
        }
    }

    // Starts Google sign-in; the result arrives in onActivityResult.
    private void launchGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 3000);
    }

    @Override
    protected void onDestroy() {
        // Closes the shared dialog and loading indicator before the window goes away, so they are
        // not left attached to a destroyed activity.
        CommonUtils.dismissAlertDialog();
        CommonUtils.hideLoading();
        super.onDestroy();
    }

    /**
     * Only the exact string "1" shows an item; any other stored value, including an empty one,
     * hides it. show_social_login drives both social icons, and show_sign_up drives the sign-up
     * prompt, link and "or" divider together.
     */
    public void updateSocialLoginVisibility() {
        if (!PrefsHelper.getString(this, "show_social_login").equals("1")) {
            facebookButton.setVisibility(View.GONE);
            googleSignInButton.setVisibility(View.GONE);
        } else {
            facebookButton.setVisibility(View.VISIBLE);
            googleSignInButton.setVisibility(View.VISIBLE);
        }

        if (!PrefsHelper.getString(this, "show_sign_up").equals("1")) {
            signUpText.setVisibility(View.GONE);
            signUpQuestion.setVisibility(View.GONE);
            orSectionLayout.setVisibility(View.GONE);
        } else {
            signUpText.setVisibility(View.VISIBLE);
            signUpQuestion.setVisibility(View.VISIBLE);
            orSectionLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a Google account still cached on the device is logged in
        // automatically without a tap. If that login succeeds, this activity finishes in
        // navigateToNextScreen.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            Toast.makeText(this, "Already Logged In", Toast.LENGTH_SHORT).show();
            loginWithGoogle(account);
        } else {
            CommonUtils.log(CommonUtils.LogLevel.e, "Google", "Not Logged in");
        }
    }

    /**
     * Example: mobile_verification 1, cat_assigned 2 and user_type 0 open B2bDashboard.
     * mobile_verification 0 opens CodeVarificationActivity whatever the other values are.
     */
    private void navigateToNextScreen() {
        CommonUtils.hideLoading();
        Intent intent;
        // onResponse stores 0 for this key and cat_assigned when the server omits them, so a
        // missing flag sends the user to verification first.
        if (PrefsHelper.getInt(this, "mobile_verification") == 0) {
            intent = new Intent(this, CodeVarificationActivity.class);
        } else {
            if (PrefsHelper.getInt(this, "cat_assigned") == 0) {
                Log.e("ROBIN111", "onCreate: " + PrefsHelper.getString(this, "user_id"));
                intent = new Intent(this, SelectMainCat.class);
            } else {
                // the classroom home is the home of a user of type 1
                intent = new Intent(this, PrefsHelper.getInt(this, "user_type") == 1 ? ClassroomDashboard.class : B2bDashboard.class);
            }
        }
        // Finishing here means Back from the next screen does not return to the login form.
        startActivity(intent);
        finish();
    }

    /**
     * Called when server responds after we have completed our API
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean success) {
        // Each case parses the reply of the task started with that type; a type not listed falls
        // through the switch and is ignored.
        switch (apiRequestType) {
            case LOGIN:
                // An empty reply shows an error dialog whose button dismisses the shared alert
                // dialog.
                if (response.isEmpty()) {
                    CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtils.alertDialog.dismiss();
                                }
                            }, 1);
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getInt throws JSONException when success is missing, which reaches the
                        // catch that reports the crash.
                        this.success = json.getInt("success");
                        if (this.success == 0) {
                            CommonUtils.hideLoading();
                            CommonUtils.dismissAlertDialog();
                            CommonUtils.showSimpleDialog(this, "", json.getString("message"));
                        } else {
                            // user_id and beta_id are saved as soon as they are seen; the user_id
                            // key is written again further down.
                            if (json.has("user_id")) {
                                PrefsHelper.putString(this, "user_id", json.getString("user_id"));
                                CommonUtils.log(CommonUtils.LogLevel.e, "UserId", " " + PrefsHelper.getString(this, "user_id"));
                            }

                            if (json.has("beta_id")) {
                                PrefsHelper.putString(this, "beta_id", json.getString("beta_id"));
                                CommonUtils.log(CommonUtils.LogLevel.e, "BETA_ID", " " + PrefsHelper.getString(this, "beta_id"));
                            }

                            // Unlike the social branch, these keys are required. Any missing one
                            // throws, and the login fails with a toast and a crash report.
                            userType = json.getInt("user_type");
                            name = json.getString("name");
                            colour = json.getString("colour");
                            centerLogo = json.getString("center_logo");
                            userId = json.getString("user_id");
                            centerName = json.getString("center_name");
                            betaId = json.getString("beta_id");
                            profilePic = json.getString("profile_pic");
                            assignCourse = json.getString("assign_course");
                            courseAssigned = json.getInt("course_assigned");
                            clientId = json.getString("client_id");

                            // Optional feature flags are stored only when present, so an absent
                            // key keeps whatever value an earlier login saved.
                            if (json.has("home_menu")) {
                                PrefsHelper.putInt(this, "home_menu", json.getInt("home_menu"));
                            }

                            if (json.has("show_gk")) {
                                PrefsHelper.putInt(this, "show_gk", json.getInt("show_gk"));
                            }

                            if (json.has("show_scan")) {
                                PrefsHelper.putInt(this, "show_scan", json.getInt("show_scan"));
                            }

                            if (json.has("show_e_book")) {
                                PrefsHelper.putInt(this, "show_e_book", json.getInt("show_e_book"));
                            }

                            if (json.has("show_cz")) {
                                PrefsHelper.putInt(this, "show_cz", json.getInt("show_cz"));
                            }
                            if (json.has("assign_ppt")) {
                                PrefsHelper.putInt(this, "assign_ppt", json.getInt("assign_ppt"));
                            }

                            if (json.has("show_user_profile")) {
                                PrefsHelper.putInt(this, "show_user_profile", json.getInt("show_user_profile"));
                            }
                            if (json.has("show_study_material")) {
                                PrefsHelper.putInt(this, "show_study_material", json.getInt("show_study_material"));
                            }
                            if (json.has("attendance")) {
                                PrefsHelper.putString(this, "attendance", json.getString("attendance"));
                            }

                            if (json.has("show_online_sesion")) {
                                PrefsHelper.putInt(this, "show_online_sesion", json.getInt("show_online_sesion"));
                            }
                            if (json.has("show_doubt")) {
                                PrefsHelper.putInt(this, "show_doubt", json.getInt("show_doubt"));
                            }

                            if (json.has("e_vocket")) {
                                PrefsHelper.putInt(this, "e_vocket", json.getInt("e_vocket"));
                            }

                            // Only user types 0 and 1 are accepted; any other value hides the
                            // loading indicator and shows a generic error.
                            if (userType == 0 || userType == 1) {
                                PrefsHelper.putString(this, "logo", centerLogo);
                                PrefsHelper.putString(this, "center_name", centerName);
                                PrefsHelper.putString(this, "name", name);
                                PrefsHelper.putString(this, "color", colour);
                                PrefsHelper.putString(this, "user_id", userId);
                                PrefsHelper.putString(this, "profile_pic", profilePic);
                                PrefsHelper.putInt(this, "user_type", userType);
                                PrefsHelper.putString(this, "assign_course", assignCourse);
                                PrefsHelper.putInt(this, "course_assigned", courseAssigned);

                                // A missing cat_assigned or mobile_verification is stored as 0,
                                // which navigateToNextScreen treats as not done.
                                if (json.has("cat_assigned")) {
                                    PrefsHelper.putInt(this, "cat_assigned", json.getInt("cat_assigned"));
                                } else {
                                    PrefsHelper.putInt(this, "cat_assigned", 0);
                                }
                                if (json.has("mobile_verification")) {
                                    PrefsHelper.putInt(this, "mobile_verification", json.getInt("mobile_verification"));
                                } else {
                                    PrefsHelper.putInt(this, "mobile_verification", 0);
                                }
                                // This write comes after the one above, so the value left under
                                // user_id is betaId rather than userId; beta_id was also stored
                                // under its own key earlier.
                                PrefsHelper.putString(this, "user_id", betaId);
                                PrefsHelper.putString(this, "client_id", clientId);
                                // The typed credentials are stored only on this path. The social
                                // branch stores the reply's email and password instead.
                                PrefsHelper.putString(this, "user_name", username);
                                PrefsHelper.putString(this, "password", password);
                                initApp();
                            } else {
                                CommonUtils.hideLoading();
                                CommonUtils.showToast(this, getString(R.string.error_somethign_went_wrong));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing required key ends here. The raw reply and
                        // request type go to reportCrash along with the exception.
                        CommonUtils.hideLoading();
                        CommonUtils.showToast(this, getString(R.string.error_somethign_went_wrong));
                        CommonUtils.reportCrash(this, apiRequestType, response, e);
                    } catch (Exception e) {
                        // Any other failure only hides the loading indicator and shows the toast.
                        CommonUtils.hideLoading();
                        CommonUtils.showToast(this, getString(R.string.error_somethign_went_wrong));
                    }
                }
                break;

            case FORGOT_PASSWORD:
                // Loading is hidden first, so no outcome of the reset request leaves a spinner on
                // screen.
                CommonUtils.hideLoading();
                if (response.isEmpty()) {
                    CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtils.alertDialog.dismiss();
                                }
                            }, 1);
                } else
                    try {
                        JSONObject json = new JSONObject(response);
                        this.success = json.getInt("success");
                        // Success dismisses the static progressDialog and shows the server message
                        // as a warning snackbar. Any other value shows the message as a plain
                        // snackbar.
                        if (this.success==1){
                            progressDialog.dismiss();
                            CommonUtils.showWarningSnackbar(parentLayout, json.getString("message"));
                            CommonUtils.log(CommonUtils.LogLevel.e, "RESULT", "_Robin" + response);
                        } else {
                            CommonUtils.showSnackbar(parentLayout,  ""+json.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed; nothing is shown to the user.
                        e.printStackTrace();
                    }
                break;

            // Both social types share one parser. Unlike LOGIN, every profile key is optional with
            // an empty or zero default, except user_id, whose absence throws and is caught below.
            case FACEBOOK_LOGIN:
            case GMAIL_LOGIN:
                CommonUtils.hideLoading();
                if (response.isEmpty()) {
                    CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtils.alertDialog.dismiss();
                                }
                            }, 1);
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("success") == 1) {

                            if (json.has("user_id")) {
                                PrefsHelper.putString(this, "user_id", json.getString("user_id"));
                                CommonUtils.log(CommonUtils.LogLevel.e, "UserId", " " + PrefsHelper.getString(this, "user_id"));
                            }
                            if (json.has("beta_id")) {
                                PrefsHelper.putString(this, "beta_id", json.getString("beta_id"));
                                CommonUtils.log(CommonUtils.LogLevel.e, "BETA_ID", " " + PrefsHelper.getString(this, "beta_id"));
                            }
                            // A missing user_type becomes 0, which passes the user type check
                            // further down.
                            userType = json.has("user_type") ? json.getInt("user_type") : 0;

                            userId = json.getString("user_id");
                            name = json.has("name") ? json.getString("name") : "";
                            colour = json.has("colour") ? json.getString("colour") : "";
                            centerLogo = json.has("center_logo") ? json.getString("center_logo") : "";
                            centerName = json.has("center_name") ? json.getString("center_name") : "";

                            profilePic = json.has("profile_pic") ? json.getString("profile_pic") : "";
                            assignCourse = json.has("assign_course") ? json.getString("assign_course") : "";
                            courseAssigned = json.has("course_assigned") ? json.getInt("course_assigned") : 0;
                            clientId = json.has("client_id") ? json.getString("client_id") : "";

                            if (json.has("home_menu")) {
                                PrefsHelper.putInt(this, "home_menu", json.getInt("home_menu"));
                            }
                            if (json.has("show_gk")) {
                                PrefsHelper.putInt(this, "show_gk", json.getInt("show_gk"));
                            }
                            if (json.has("show_scan")) {
                                PrefsHelper.putInt(this, "show_scan", json.getInt("show_scan"));
                            }
                            if (json.has("show_doubt")) {
                                PrefsHelper.putInt(this, "show_doubt", json.getInt("show_doubt"));
                            }
                            if (json.has("show_e_book")) {
                                PrefsHelper.putInt(this, "show_e_book", json.getInt("show_e_book"));
                            }
                            if (json.has("show_cz")) {
                                PrefsHelper.putInt(this, "show_cz", json.getInt("show_cz"));
                            }

                            if (json.has("show_study_material")) {
                                PrefsHelper.putInt(this, "show_study_material", json.getInt("show_study_material"));
                            }
                            if (json.has("show_doubt")) {
                                PrefsHelper.putInt(this, "show_doubt", json.getInt("show_doubt"));
                            }
                            if (json.has("assign_ppt")) {
                                PrefsHelper.putInt(this, "assign_ppt", json.getInt("assign_ppt"));
                            }
                            if (json.has("show_user_profile")) {
                                PrefsHelper.putInt(this, "show_user_profile", json.getInt("show_user_profile"));
                            }

                            if (json.has("attendance")) {
                                PrefsHelper.putString(this, "attendance", json.getString("attendance"));
                            }


                            if (json.has("e_vocket")) {
                                PrefsHelper.putInt(this, "e_vocket", json.getInt("e_vocket"));
                            }

                            if (json.has("show_online_sesion")) {
                                PrefsHelper.putInt(this, "show_online_sesion", json.getInt("show_online_sesion"));
                            }

                            if (userType == 0 || userType == 1) {
                                PrefsHelper.putString(this, "logo", centerLogo);
                                PrefsHelper.putString(this, "center_name", centerName);
                                PrefsHelper.putString(this, "name", name);
                                // user_name and password come from the reply's email and password
                                // fields, each falling back to an empty string.
                                PrefsHelper.putString(this, "user_name", json.has("email") ? json.getString("email") : "");
                                PrefsHelper.putString(this, "password", json.has("password") ? json.getString("password") : "");
                                PrefsHelper.putString(this, "color", colour);
                                PrefsHelper.putString(this, "user_id", userId);
                                PrefsHelper.putString(this, "profile_pic", profilePic);
                                PrefsHelper.putInt(this, "user_type", userType);
                                PrefsHelper.putString(this, "assign_course", assignCourse);
                                PrefsHelper.putInt(this, "course_assigned", courseAssigned);
                                if (json.has("cat_assigned")) {
                                    PrefsHelper.putInt(this, "cat_assigned", json.getInt("cat_assigned"));
                                } else {
                                    PrefsHelper.putInt(this, "cat_assigned", 0);
                                }

                                if (json.has("mobile_verification")) {
                                    PrefsHelper.putInt(this, "mobile_verification", json.getInt("mobile_verification"));
                                } else {
                                    PrefsHelper.putInt(this, "mobile_verification", 0);
                                }


                                // No betaId write follows here, so user_id keeps the server's
                                // user_id value.
                                PrefsHelper.putString(this, "client_id", clientId);
                                initApp();
                            } else {
                                // Loading was already hidden at the top of this case, so only the
                                // toast is needed.
                                CommonUtils.showToast(this, getString(R.string.error_somethign_went_wrong));
                            }
                        } else {
                            // The server message may contain HTML and is rendered to plain text.
                            // API 24 and later use the mode flag, where the one-argument form is
                            // deprecated, and "" + turns the resulting Spanned into a String.
                            String message =
                                    Build.VERSION.SDK_INT >= 24 ? "" + Html.fromHtml(json.getString("message"), Html.FROM_HTML_MODE_LEGACY) : "" + Html.fromHtml(json.getString("message"));
                            CommonUtils.showWarningSnackbar(parentLayout, message);
                        }
                    } catch (Exception e) {
                        // Any exception here, including a missing user_id, is only printed; the
                        // user sees nothing.
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    public void onResetRequested(String mobile, String isd_code, String user_id) {
        CommonUtils.log(CommonUtils.LogLevel.e, "Login ", "getMobileEmailValue value=" +
                mobile + " isd_code= " + isd_code + " user_id " + user_id);
        DialogHelper.dialog.dismiss();
        startActivity(new Intent(LoginActivity.this, New_OTP_Screen.class)
                .putExtra("value", mobile)
                .putExtra("isd_code", isd_code)
                .putExtra("user_id", user_id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 matches the code used in launchGoogleSignIn. getResult throws ApiException when
        // sign-in is cancelled or fails, and that case is only logged.
        if (requestCode == 3000) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                loginWithGoogle(account);

            } catch (ApiException e) {
                CommonUtils.log(CommonUtils.LogLevel.e, "Login Failed", "handleSignInResult:" + e.toString());
            }
        } else {
            // Every other request code goes to the Facebook SDK, which routes it to
            // facebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The Facebook icon has its own listener, so it never reaches this switch.
        switch (view.getId()) {

            case R.id.button_sign_in:
                launchGoogleSignIn();
                break;
            case R.id.login_btn:

                CommonUtils.hideKeyboard(this);
                // Both values are trimmed. The username is sent under two keys, username and
                // user_name, with has_signup fixed to 0, the FCM token from preferences and the
                // device's Android id.
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                loginParams = new FormBody.Builder();
                loginParams.add("action", "classlogin");
                loginParams.add("username", username);
                loginParams.add("user_name", username);
                loginParams.add("password", password);
                loginParams.add("has_signup", "0");
                loginParams.add("regId", PrefsHelper.getString(this, "fcm_token"));
                loginParams.add("device_id", CommonUtils.getAndroidId(this));

                // Example: username "  " and password "abc" trim to "" and "abc", so only "Enter
                // Username" shows, while both empty shows "Enter Required Details". No request is
                // sent until both are non-empty.
                if (username.toString().trim().equals("") && password.toString().trim().equals("")) {
                    Snackbar.make(parentLayout, "Enter Required Details", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (username.toString().trim().equals("")) {
                        Snackbar.make(parentLayout, "Enter Username", Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (password.toString().trim().equals("")) {
                            Snackbar.make(parentLayout, "Enter Password", Snackbar.LENGTH_SHORT).show();

                        } else {
                            if (NetworkHelper.getInstance(LoginActivity.this).isNetworkAvailable()) {
                                // Saved before the request, as on the social paths, so it reflects
                                // the last attempt whether or not it succeeds.
                                PrefsHelper.putString(this, "temp_username", username.trim());
                                // Password login uses getDomain2, while social login uses
                                // getDomain1. This task is handed to showLoading, unlike the
                                // social paths.
                                classLoginTask = new SubmitFormTask(this,
                                        CommonUtils.getDomain2(this) + "/app/classroom_b2b_services/mob_services_11.php", loginParams, CommonUtils.ApiRequestType.LOGIN, LoginActivity.this);
                                CommonUtils.showLoading(this, classLoginTask, "Loading...", false, false);
                                classLoginTask.execute();
                            }else {
                                // Offline shows a dialog here, whereas the social paths use a
                                // snackbar.
                                CommonUtils.showSimpleDialog(this, getString(R.string.error_connectivity_heading), getString(R.string.error_connectivity_details));
                            }
                        }
                    }
                }
                break;

            case R.id.forgot_pswrd:
                // The reset dialog is offered only when sign-up is enabled; otherwise the user is
                // told to contact the centre admin.
                if (PrefsHelper.getString(LoginActivity.this, "show_sign_up").equals("1")) {
                    DialogHelper mDialogHelper = new DialogHelper(LoginActivity.this, this);
                    mDialogHelper.show();
                } else {
                    CommonUtils.showSimpleDialog(this, "Information", "To retrieve your password contact your Coaching Centre Admin");
                }
                break;

            case R.id.tv_signUp:
                // Finishing means Back from sign-up does not return to this screen.
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                finish();
                break;
        }
    }

    /**
     * Reads the stored appVersion into prevVersion, then replaces it with the current version code
     * before moving to the next screen.
     */
    private void initApp() {
        CommonUtils.log(CommonUtils.LogLevel.e, "SplashScreen", "init called");
        int versionCode = CommonUtils.getVersionCode(getApplicationContext());
        int prevVersion = PrefsHelper.getInt(getApplicationContext(), "appVersion");
        PrefsHelper.putInt(getApplicationContext(), "appVersion", versionCode);
        navigateToNextScreen();
    }
}
