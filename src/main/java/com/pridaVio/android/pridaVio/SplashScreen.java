/*
 * Runs the app's launch sequence. On each resume it fetches the server's common configuration
 * (domains, feature flags and a minimum version code), and falls back to a second endpoint when
 * the first reply cannot be parsed. It then optionally fetches client login-screen settings,
 * enforces the version check, asks for storage and audio permissions, and finally either logs in
 * silently with stored credentials or opens the login screen. Each network call is a
 * SubmitFormTask whose reply returns through onResponse, which switches on the request type to
 * choose the next step. Preferences and fields such as firstLaunch and updateDialog carry state
 * between the steps.
 */
package com.pridaVio.android.pridaVio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.classes.ClassroomDashboard;
import com.pridaVio.android.pridaVio.classes.CodeVarificationActivity;
import com.pridaVio.android.pridaVio.classes.LoginActivity;
import com.pridaVio.android.pridaVio.classes.SelectMainCat;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ResponseListener, so every request started here reports back to onResponse. The
 * activity finishes itself once it hands off to another screen.
 */
public class SplashScreen extends Activity implements ResponseListener {

    /**
     * Both permissions must be held before storeAppVersion runs. The same array is passed to the
     * system request and to every hasPermissions check.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Recomputed from scratch on each permission result. True means no entry in that result was
     * denied.
     */
    boolean permissionsGranted = true;
    /**
     * Raised by checkPermissions before each system request, so it counts requests made from this
     * screen, not denials.
     */
    int permissionRetryCount = 0;
    /**
     * Gates checkPermissions so that a config reply triggers it only once. It is reset to true
     * when the user is sent to app settings, so the config fetch on the next resume asks again.
     */
    boolean firstLaunch = true;

    /**
     * Root view that anchors every snackbar. It is set in onCreate, which runs before onResume
     * starts any request.
     */
    ConstraintLayout parentLayout;

    /**
     * Public and static, so it is reachable without an instance. Each onCreate replaces it with a
     * newly opened database.
     */
    public static ClassroomDatabase localStore;

    /**
     * Stays null until showUpdateDialog builds it and is never cleared here. Once the update
     * prompt has appeared, later resumes skip the config fetch.
     */
    private AlertDialog updateDialog;

    /**
     * Minimum version code taken from the last config reply. When that reply omits version_code,
     * this equals the installed version, so the check passes.
     */
    int backendVersion;

    /**
     * Result of the last isVersionSupported call. checkPermissions is only reached from a reply
     * branch when this is true.
     */
    private boolean versionOk;

    /** The setting that points both common_url requests at another host; unset, the written ones. */
    public static final String COMMON_URL_BASE = "common_url_base";

    /**
     * Chooses between the login screen and a silent login. A stored user name that is blank after
     * trimming means there is no saved account, so it goes straight to LoginActivity and finishes.
     * Otherwise it posts the saved credentials with action classlogin to the domain2-based
     * address, and the reply arrives in onResponse as LOGIN.
     */
    private void autoLogin () {

        if (PrefsHelper.getString(this, "user_name").trim().equalsIgnoreCase("")) {
            // Clears any loading view left over from the config or version steps before leaving
            // this screen.
            CommonUtils.hideLoading();

            startActivity(new Intent(SplashScreen.this, LoginActivity.class));

            finish();

        } else {

            if (NetworkHelper.getInstance(this).isNetworkAvailable()) {


                FormBody.Builder params = new FormBody.Builder();

                params.add("username", PrefsHelper.getString(this, "user_name"));
                // The same stored name is sent under both username and user_name.
                params.add("user_name", PrefsHelper.getString(this, "user_name"));
                params.add("password", PrefsHelper.getString(this, "password"));
                params.add("device_id", CommonUtils.getAndroidId(this));
                params.add("has_signup", "0");
                // Push token is read from preferences and sent as stored, whatever its value.
                params.add("regId", PrefsHelper.getString(SplashScreen.this,"fcm_token"));
                params.add("action", "classlogin");

                SubmitFormTask loginTask = new SubmitFormTask(SplashScreen.this, CommonUtils.getDomain2(SplashScreen.this) + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.LOGIN, this);

                // The loading view is bound to the task, and the task starts only after the view
                // is shown.
                CommonUtils.showLoading(this, loginTask, "Loading...", false, false);
                loginTask.execute ();

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showNoInternetRetrySnackbar(parentLayout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping retry while still offline does nothing. The network
                                // check must pass before autoLogin runs again.
                                if(NetworkHelper.getInstance(SplashScreen.this).isNetworkAvailable()) {
                                    autoLogin();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * First request of every launch: asks the config service for this platform's domains and
     * flags. The host is taken from the JVM system property named by COMMON_URL_BASE, or the
     * built-in host when it is unset, with the fixed path appended. The reply is handled as
     * COMMON_URL, and if it cannot be parsed, onResponse falls back to fetchCloudCommonUrl.
     */
    private void fetchCommonUrl () {

        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();

            params.add("platform", "android");
            SubmitFormTask submitFormTask = new SubmitFormTask(this, System.getProperty(COMMON_URL_BASE, "https://www.learnhub.example") + "/app/common_services/module_common_services.php/common_url", params, CommonUtils.ApiRequestType.COMMON_URL, this);
            // Non-cancelable loading view bound to the task. onResponse hides it first thing.
            CommonUtils.showLoadingWithTask(this, "", submitFormTask, false);
            submitFormTask.execute();
        } else {
            // Offline: the retry tap calls this method again, which re-checks the network before
            // sending.
            CommonUtils.showNoInternetRetrySnackbar(parentLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    fetchCommonUrl();
                }
            });
        }
    }
    /**
     * Fallback config request to a second endpoint, sending the same platform parameter. Its reply
     * is handled as COMMON_URL_CLOUD, which stores the same keys as the primary reply.
     */
    private void fetchCloudCommonUrl () {

        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();

            params.add("platform", "android");
            SubmitFormTask submitFormTask = new SubmitFormTask(this, System.getProperty(COMMON_URL_BASE, "https://services.learnhub-cloud.example") + "/app/common_services/module_common_services_cloud.php/common_url", params, CommonUtils.ApiRequestType.COMMON_URL_CLOUD, this);
            CommonUtils.showLoadingWithTask(this, "", submitFormTask, false);
            submitFormTask.execute();
        } else {
            // Offline, the retry here restarts from the primary config request, fetchCommonUrl.
            CommonUtils.showNoInternetRetrySnackbar(parentLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    fetchCommonUrl();
                }
            });
        }
    }
    /**
     * Called only when a referral id is stored under "id". It sends that id as reffer_code to the
     * domain1-based address to get client-specific login settings. Its reply, CHECK_LOGIN_CLIENT,
     * is where the version check and permission step run on this path.
     */
    private void checkLoginScreen() {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();

            params.add("reffer_code", "" + PrefsHelper.getString(this,"id"));

            SubmitFormTask submitFormTask = new SubmitFormTask(this, CommonUtils.getDomain1(this) + "/app/exam_prep_app_upgraded/exam_prep.php/chkLoginScreen", params, CommonUtils.ApiRequestType.CHECK_LOGIN_CLIENT, this);
            CommonUtils.showLoadingWithTask(this, "", submitFormTask, false);
            submitFormTask.execute();
        } else {
            CommonUtils.showNoInternetRetrySnackbar(parentLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    checkLoginScreen();
                }
            });
        }
    }

    /**
     * Last step before login: records the installed version code under appVersion, overwriting the
     * previous value, then hands off to autoLogin. It is reached from checkPermissions when
     * permissions are already held, from the permission result, and from the update dialog's Later
     * button.
     */
    private void storeAppVersion () {

        int versionCode = CommonUtils.getVersionCode(getApplicationContext());

        int lastVersion = PrefsHelper.getInt(getApplicationContext(), "appVersion");


        // Store New Version code
        PrefsHelper.putInt(getApplicationContext(), "appVersion", versionCode);

        autoLogin();

    }


    /**
     * Only sets up state here. The request chain starts in onResume, which always follows
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // A fixed client_id is written on every start. A successful LOGIN reply replaces it with
        // the server's value.
        PrefsHelper.putString(this, "client_id","5115");
        printHashKey2(this);

        // The database is opened before any request starts.
        localStore = new ClassroomDatabase(this);
        localStore.openDatabase();

        parentLayout = findViewById(R.id.parent);

    }

    /**
     * For each signature of this package, computes a SHA-1 digest (the "SHA" algorithm name) of
     * the certificate bytes and logs it Base64-encoded. Flag 0 is Base64.DEFAULT, so each logged
     * key ends with a newline. Any failure is logged and swallowed, so startup continues
     * regardless.
     */
    public static void printHashKey2(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("FB_Key", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("fb_EXcep1", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("fb_EXcep1", "printHashKey()", e);
        }
    }

    /**
     * Handles the reply to the request made in checkPermissions. Any entry equal to -1, which is
     * PackageManager.PERMISSION_DENIED, marks the whole request as denied. On denial the user is
     * offered app settings or leaving. When all permissions are granted and the code is 191, they
     * are checked again and the flow continues to storeAppVersion.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reset first, so a denial from an earlier request does not stick after the user grants
        // everything on a later one.
        permissionsGranted = true;
        for (int i = 0; i < grantResults.length; i++)
            if (grantResults[i] == -1)
                permissionsGranted = false;

        if (!permissionsGranted) {

            // checkPermissions raises the count before asking, so a denial of its own request
            // finds the count at 1 or more and takes the dialog branch. The snackbar branch is
            // taken only when the count is 0.
            if (permissionRetryCount > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                builder.setMessage("App needs permissions to work efficiently. For smooth functioning, please click OK and give mobile app the permissions under the Permissions option.");
                builder.setTitle("Request for Permissions");
                // Not cancelable, so the user must choose either settings or leaving.
                builder.setCancelable(false);

                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // Re-arming firstLaunch lets the config reply, after the user
                                // returns from settings and onResume fetches again, call
                                // checkPermissions once more.
                                firstLaunch = true;

                                final Intent i = new Intent();
                                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", SplashScreen.this.getPackageName(), null));
                                startActivity(i);

                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // Declining closes the splash screen without logging in.
                                finish();

                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            } else {

                CommonUtils.showPermissionSnackbar(parentLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermissions();
                    }
                });

            }
        } else {
            switch (requestCode) {

                case 191:
                    {
                        // Checks again against the activity's own list rather than relying on the
                        // callback's arrays.
                        if(CommonUtils.hasPermissions(this, permissions)){
                            storeAppVersion ();
                        }
                    }

            }

        }
    }

    /**
     * Restarts the chain on every resume, including a return from settings or the store, unless
     * the update dialog has been created. Offline, the retry tap calls onResume directly, which
     * repeats the network check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (updateDialog == null) {

            if (NetworkHelper.getInstance(this).isNetworkAvailable()) {

                fetchCommonUrl();

            } else {
                {
                    CommonUtils.showNoInternetRetrySnackbar(parentLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onResume();
                        }
                    });
                }
            }

        }
    }

    /**
     * Single callback for all four request types. The loading view is hidden first because every
     * request here shows one. Each branch parses the reply as JSON, then either stores values and
     * moves to the next step or shows an error with a retry.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {

        CommonUtils.hideLoading();

        switch (requestType) {

            case LOGIN:

                // An empty body means there is no usable login reply. The dialog's button finishes
                // the screen only if the shared dialog is still showing.
                if (response.isEmpty()) {
                    CommonUtils.showDialog(SplashScreen.this, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CommonUtils.alertDialog != null && CommonUtils.alertDialog.isShowing()) {
                                CommonUtils.alertDialog.dismiss();
                                finish();
                            }
                        }
                    }, 1);

                    return;

                }

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // A success value of 0 means the server refused the saved credentials. Its
                    // message is shown, and then the user is sent to the login screen.
                    if (jsonObject.getInt("success") == 0) {

                        CommonUtils.showDialog(SplashScreen.this, "", jsonObject.getString("message"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.alertDialog.dismiss();

                                startActivity(new Intent(SplashScreen.this, LoginActivity.class));

                                finish();
                            }
                        }, 1);
                        return;
                    }

                    // Optional flags are written only when present, so a reply without one keeps
                    // the value stored by an earlier login.
                    if (jsonObject.has("home_menu")) {
                        PrefsHelper.putInt(this, "home_menu", jsonObject.getInt("home_menu"));
                    }
                    if (jsonObject.has("show_gk")) {
                        PrefsHelper.putInt(this, "show_gk", jsonObject.getInt("show_gk"));
                    }
                    if (jsonObject.has("e_vocket")) {
                        PrefsHelper.putInt(this, "e_vocket", jsonObject.getInt("e_vocket"));
                    }
                    if (jsonObject.has("show_study_material")) {
                        PrefsHelper.putInt(this, "show_study_material", jsonObject.getInt("show_study_material"));
                    }
                    if (jsonObject.has("show_scan")) {
                        PrefsHelper.putInt(this, "show_scan", jsonObject.getInt("show_scan"));
                    }

                    if (jsonObject.has("show_e_book")) {
                        PrefsHelper.putInt(this, "show_e_book", jsonObject.getInt("show_e_book"));
                    }

                    if (jsonObject.has("show_cz")) {
                        PrefsHelper.putInt(this, "show_cz", jsonObject.getInt("show_cz"));
                    }

                    if (jsonObject.has("show_doubt")) {
                        PrefsHelper.putInt(this, "show_doubt", jsonObject.getInt("show_doubt"));
                    }

                    if (jsonObject.has("assign_ppt")) {
                        PrefsHelper.putInt(this, "assign_ppt", jsonObject.getInt("assign_ppt"));
                    }

                    if (jsonObject.has("show_user_profile")) {
                        PrefsHelper.putInt(this, "show_user_profile", jsonObject.getInt("show_user_profile"));
                    }

                    if (jsonObject.has("attendance")) {
                        PrefsHelper.putString(this, "attendance", jsonObject.getString("attendance"));
                    }

                    if (jsonObject.has("user_id")) {
                        PrefsHelper.putString(this, "user_id", jsonObject.getString("user_id"));
                        CommonUtils.log(CommonUtils.LogLevel.e, "UserId", " " + PrefsHelper.getString(this, "user_id"));
                    }
                    if (jsonObject.has("show_online_sesion")) {
                        PrefsHelper.putInt(this, "show_online_sesion", jsonObject.getInt("show_online_sesion"));
                    }
                    if (jsonObject.has("beta_id")) {
                        PrefsHelper.putString(this, "beta_id", jsonObject.getString("beta_id"));
                        CommonUtils.log(CommonUtils.LogLevel.e, "BETA_ID", " " + PrefsHelper.getString(this, "beta_id"));
                    }


                    // These keys are read with getString or getInt, which throw JSONException when
                    // a key is missing. That sends the whole reply to the catch below and skips
                    // navigation.
                    PrefsHelper.putString(this, "logo", jsonObject.getString("center_logo"));
                    PrefsHelper.putString(this, "center_name", jsonObject.getString("center_name"));
                    PrefsHelper.putString(this, "name", jsonObject.getString("name"));
                    PrefsHelper.putString(this, "color", jsonObject.getString("colour"));
                    PrefsHelper.putString(this, "user_id", jsonObject.getString("user_id"));
                    PrefsHelper.putString(this, "profile_pic", jsonObject.getString("profile_pic"));
                    PrefsHelper.putInt(this, "user_type", jsonObject.getInt("user_type"));
                    PrefsHelper.putString(this, "assign_course", jsonObject.getString("assign_course"));
                    PrefsHelper.putInt(this, "course_assigned", jsonObject.getInt("course_assigned"));
                    PrefsHelper.putInt(this, "cat_assigned", jsonObject.getInt("cat_assigned"));
                    PrefsHelper.putInt(this, "mobile_verification", jsonObject.getInt("mobile_verification"));
                    // beta_id is kept under the user_id key
                    PrefsHelper.putString(this, "user_id", jsonObject.getString("beta_id"));
                    PrefsHelper.putString(this, "client_id", jsonObject.getString("client_id"));

                    String user_id = PrefsHelper.getString(this, "user_id");
                    int user_type = PrefsHelper.getInt(this, "user_type");

                    // Routing order matters: an unverified mobile number comes first, then no
                    // assigned category, then user_type. Example: mobile_verification 1,
                    // cat_assigned 0 and user_type 1 go to SelectMainCat, not ClassroomDashboard.
                    // With cat_assigned 1 the same user goes to ClassroomDashboard, and any other
                    // user_type goes to B2bDashboard.
                    Intent intent = new Intent(SplashScreen.this, B2bDashboard.class);
                    if (PrefsHelper.getInt(this, "mobile_verification") == 0) {
                        intent = new Intent(this, CodeVarificationActivity.class);
                    } else if (PrefsHelper.getInt(this, "cat_assigned") == 0) {
                        intent = new Intent(this, SelectMainCat.class);
                    } else {
                        intent = new Intent(this, user_type == 1 ? ClassroomDashboard.class : B2bDashboard.class);
                    }



                    // The splash screen is finished after starting the next screen, so Back does
                    // not return here.
                    startActivity(intent);

                    finish();

                } catch (JSONException e) {

                    // Malformed or incomplete JSON leads to a toast, a retry that reruns the whole
                    // login, and a crash report carrying the raw reply.
                    CommonUtils.showToast(SplashScreen.this, getString(R.string.error_somethign_went_wrong));

                    CommonUtils.showRetrySnackbar(parentLayout, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            autoLogin();
                        }
                    });

                    CommonUtils.reportCrash(SplashScreen.this, requestType, response, e);

                } catch (Exception e) {


                    // Other runtime failures get the same retry and toast, but no crash report.
                    CommonUtils.showRetrySnackbar(parentLayout, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            autoLogin();
                        }
                    });

                    CommonUtils.showToast(SplashScreen.this, getString(R.string.error_somethign_went_wrong));

                }
                break;

            // Primary config reply. Values are stored only when success is above 0. A value of 0
            // or below shows the server's error text and stops the chain until the next resume.
            case COMMON_URL:
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("success") > 0) {

                        // The four domain keys are required; a missing one throws and triggers the
                        // cloud fallback.
                        PrefsHelper.putString(SplashScreen.this, "domain1", jsonObject.getString("domain1"));
                        PrefsHelper.putString(SplashScreen.this, "domain2", jsonObject.getString("domain2"));
                        PrefsHelper.putString(SplashScreen.this, "domain3", jsonObject.getString("domain3"));
                        PrefsHelper.putString(SplashScreen.this, "domain4", jsonObject.getString("domain4"));
                        // mathmlUrl, client_logo and privacy_policy are optional and fall back to
                        // defaults. show_social_login, show_sign_up and white_lable are required.
                        PrefsHelper.putString(SplashScreen.this, "mathmlUrl", jsonObject.has("mathmlUrl") ? jsonObject.getString("mathmlUrl") : "https://www.learnhub.example/india/js/mathml/Scripts/MathJax_2_7_5/MathJax.js?config=MML_HTMLorMML");
                        PrefsHelper.putString(SplashScreen.this, "client_logo", jsonObject.has("client_logo") ? jsonObject.getString("client_logo") : "");
                        PrefsHelper.putString(SplashScreen.this, "show_social_login", jsonObject.getString("show_social_login"));
                        PrefsHelper.putString(SplashScreen.this, "show_sign_up", jsonObject.getString("show_sign_up"));
                        PrefsHelper.putString(SplashScreen.this, "white_lable", jsonObject.getString("white_lable"));
                        PrefsHelper.putString(SplashScreen.this, "privacy_policy", jsonObject.has("privacy_policy") ? jsonObject.getString("privacy_policy") : "");

                        CommonUtils.log(CommonUtils.LogLevel.e, "COMMOM_URL ", "here result=" + response);

                        // Example: version_code 57 with 55 installed makes isVersionSupported show
                        // the update dialog. With no version_code, backendVersion is 55 and the
                        // check passes.
                        backendVersion = jsonObject.has("version_code") ? jsonObject.getInt("version_code"): CommonUtils.getVersionCode(this);

                        // A stored referral id adds the client-settings request, whose reply runs
                        // the version check. Without one, the check runs here.
                        if (!TextUtils.isEmpty(PrefsHelper.getString(SplashScreen.this, "id"))) {
                            checkLoginScreen();
                        }else {

                            versionOk = isVersionSupported();

                            // firstLaunch stops a second config reply in the same session from
                            // requesting permissions again.
                            if (versionOk && firstLaunch) {
                                checkPermissions();
                                firstLaunch = false;

                            }

                        }

                    } else {
                        CommonUtils.showSnackbar(parentLayout, CommonUtils.getErrorMessage(response));
                    }
                } catch (Exception e) {

                    // Any parse or missing-key failure, including a non-JSON body, retries against
                    // the cloud endpoint instead of showing an error.
                    fetchCloudCommonUrl();
                    Log.e("LKLK", "getWebResponse: 1");
                    e.printStackTrace();
                }
                break;
            // Fallback config reply, stored the same way. A failure here offers a retry of the
            // cloud request rather than a further fallback.
            case COMMON_URL_CLOUD:
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("success") > 0) {

                        PrefsHelper.putString(SplashScreen.this, "domain1", jsonObject.getString("domain1"));
                        PrefsHelper.putString(SplashScreen.this, "domain2", jsonObject.getString("domain2"));
                        PrefsHelper.putString(SplashScreen.this, "domain3", jsonObject.getString("domain3"));
                        PrefsHelper.putString(SplashScreen.this, "domain4", jsonObject.getString("domain4"));
                        PrefsHelper.putString(SplashScreen.this, "mathmlUrl", jsonObject.has("mathmlUrl") ? jsonObject.getString("mathmlUrl") : "https://www.learnhub.example/india/js/mathml/Scripts/MathJax_2_7_5/MathJax.js?config=MML_HTMLorMML");
                        PrefsHelper.putString(SplashScreen.this, "client_logo", jsonObject.has("client_logo") ? jsonObject.getString("client_logo") : "");
                        PrefsHelper.putString(SplashScreen.this, "show_social_login", jsonObject.getString("show_social_login"));
                        PrefsHelper.putString(SplashScreen.this, "show_sign_up", jsonObject.getString("show_sign_up"));
                        PrefsHelper.putString(SplashScreen.this, "white_lable", jsonObject.getString("white_lable"));
                        PrefsHelper.putString(SplashScreen.this, "privacy_policy", jsonObject.has("privacy_policy") ? jsonObject.getString("privacy_policy") : "");

                        CommonUtils.log(CommonUtils.LogLevel.e, "COMMOM_URL_cloud ", "here result=" + response);

                        backendVersion = jsonObject.has("version_code") ? jsonObject.getInt("version_code") :  CommonUtils.getVersionCode(this);

                        if (!TextUtils.isEmpty(PrefsHelper.getString(SplashScreen.this, "id"))) {
                            checkLoginScreen();
                        }else {

                            versionOk = isVersionSupported();

                            if (versionOk && firstLaunch) {
                                checkPermissions();
                                firstLaunch = false;

                            }

                        }

                    } else {
                        CommonUtils.showSnackbar(parentLayout, CommonUtils.getErrorMessage(response));
                    }
                } catch (Exception e) {

                    CommonUtils.showRetrySnackbar(parentLayout, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            fetchCloudCommonUrl();
                        }
                    });

                    e.printStackTrace();
                }
                break;

            case CHECK_LOGIN_CLIENT:
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // Requires success to be exactly 1, unlike the config replies, which accept
                    // any positive value.
                    if (jsonObject.getInt("success") == 1) {

                        if (jsonObject.has("disable_social_login")) {
                            // The int flags are stored as strings; for example, 1 becomes "1".
                            PrefsHelper.putString(SplashScreen.this, "social_login_show", jsonObject.getInt("disable_social_login") + "");
                        }
                        if (jsonObject.has("disable_signup")) {
                            PrefsHelper.putString(SplashScreen.this, "signup_show", jsonObject.getInt("disable_signup") + "");
                        }

                        if (jsonObject.has("client_name")) {

                            PrefsHelper.putString(SplashScreen.this, "client_name", jsonObject.getString("client_name"));
                        }

                        if (jsonObject.has("client_id")) {

                            // Stored under client_id_new, so the client_id written in onCreate and
                            // by login is left as it is.
                            PrefsHelper.putString(SplashScreen.this, "client_id_new", jsonObject.getString("client_id"));
                        }
                        if (jsonObject.has("type")) {
                            PrefsHelper.putString(this, "type", jsonObject.getString("type"));
                        }if (jsonObject.has("logo")) {

                            PrefsHelper.putString(SplashScreen.this, "logo", jsonObject.getString("logo"));

                        }

                        // Same version and permission gate as in the config branch when no
                        // referral id is stored.
                        versionOk = isVersionSupported();

                        if (versionOk && firstLaunch) {
                            checkPermissions();
                            firstLaunch = false;

                        }

                    } else {
                        CommonUtils.showSnackbar(parentLayout, CommonUtils.getErrorMessage(response));
                    }

                } catch (Exception e) {

                    // A failure offers a retry of checkLoginScreen only; the stored config is
                    // kept.
                    CommonUtils.showRetrySnackbar(parentLayout, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            checkLoginScreen();
                        }
                    });

                    CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "" + e.toString());
                }


                break;
        }
    }

    /**
     * When any permission is missing on API 23 or above, requests both with code 191, and the
     * result arrives in onRequestPermissionsResult. Below API 23, or when all are already held, it
     * continues straight to storeAppVersion.
     */
    public void checkPermissions() {

        if (!CommonUtils.hasPermissions(this, permissions) && !CommonUtils.isBelowApi23()) {

            permissionRetryCount++;
            ActivityCompat.requestPermissions(SplashScreen.this, permissions, 191);
        } else {

            storeAppVersion ();
        }
    }


    /**
     * Compares backendVersion, set by the last config reply, with the installed version code. It
     * returns true only when the installed version is at least as new. A newer backend shows the
     * update dialog and returns false. Offline, it calls onResume, which shows the retry snackbar
     * or starts a new config fetch, and also returns false.
     */
    public boolean isVersionSupported() {

        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {


            int frontendVersion = CommonUtils.getVersionCode(this);

            CommonUtils.log(CommonUtils.LogLevel.e, "version", "backend= " + backendVersion + " frontend= " + frontendVersion);

            // Equal versions count as supported: backend 55 with 55 installed returns true.
            if (backendVersion <= frontendVersion) {
                return true;
            } else {
                showUpdateDialog();
            }
        } else {

            onResume();

        }
        return false;

    }

    /**
     * Builds the non-cancelable update prompt from a custom layout and keeps it in updateDialog,
     * which also stops onResume from fetching again. Update opens the store listing and leaves the
     * dialog up. Later dismisses it and continues to storeAppVersion, so an older install can
     * still log in.
     */
    private void showUpdateDialog () {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SplashScreen.this);
        View dialogView = LayoutInflater.from(SplashScreen.this).inflate(R.layout.update_dialog, null);

        Button update = dialogView.findViewById(R.id.update);

        Button later = dialogView.findViewById(R.id.later);


        TextView heading = dialogView.findViewById(R.id.update_txt);

        // A style of 0 is Typeface.NORMAL, the same style given to the buttons.
        CommonUtils.applyTypeface(this, heading, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.BEBAS, 0);
        CommonUtils.applyTypeface(this, update, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, later, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);


        dialogBuilder.setView(dialogView);

        updateDialog = dialogBuilder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final String appPackageName = SplashScreen.this.getPackageName();
                try {
                    // A market: link opens an installed store app. When none can handle it,
                    // ActivityNotFoundException switches to the store's web page.
                    SplashScreen.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    SplashScreen.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed but not set back to null, so later resumes still skip the config
                // fetch.
                updateDialog.dismiss();

                storeAppVersion ();
            }
        });

        updateDialog.show();

    }
}
