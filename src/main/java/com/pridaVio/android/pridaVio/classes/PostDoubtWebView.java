/*
 * Asks the server for a link for the action passed in the intent, hands that link to
 * CommonUtils.openUrlInChrome and closes itself. onCreate reads the action, title and header flags
 * from the intent, then calls loadPage, which posts a form built by CommonUtils and has the reply
 * delivered to onResponse. setViewState switches between the offline image, the web view, the
 * error text and a shown or hidden toolbar, using the int state fields as codes. A tap on the
 * offline image reruns loadPage with the same action once the network is back.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;

import okhttp3.FormBody;

import org.json.JSONObject;

public class PostDoubtWebView extends AppCompatActivity implements ResponseListener, View.OnClickListener, View.OnLayoutChangeListener {

    WebView webView;
    Toolbar toolbar;
    ImageView noNetworkImage;
    private View shadowView;
    private TextView errorText;
    private RelativeLayout parentLayout;

    /**
     * Codes passed to setViewState; their values must stay equal to the case labels 0 to 4 there.
     */
    int stateOffline = 0;
    int stateLoading = 1;
    int stateError = 2;
    int stateShowHeader = 3;
    int stateHideHeader = 4;

    /**
     * Set from the intent in onCreate and reused by the retry in onClick; getStringExtra returns
     * null when the extra is absent, replacing this empty default.
     */
    String action = "";
    String link = "";
    String headerText;
    ProgressBar progressBar;
    boolean autoLoad = true;
    private FormBody.Builder requestBuilder;
    private int autoLoginFlag;
    private int headerMode;
    private Uri pendingUri = null;

    // Applies one of the offline, loading, error or header visibility states
    private void setViewState(int pendingState) {
        // States 0 to 2 change only the content views, and 3 and 4 change only the toolbar and
        // shadow, so one content state and one header state can be combined.
        switch (pendingState) {
            case 0:
                webView.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                webView.setVisibility(View.VISIBLE);
                noNetworkImage.setVisibility(View.GONE);
                break;
            case 2:
                webView.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("Something went wrong. Please try later");
                break;
            case 3:
                toolbar.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
                break;
            case 4:
                toolbar.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiRequestType, boolean success) {
        // A literal "problem" response dismisses the loader and shows the error state.
        if (response.equalsIgnoreCase("problem")) {
            CommonUtils.hideLoading();
            setViewState(stateError);
        } else {
            // Only POST_DOUBT replies are parsed; replies of any other type are ignored.
            switch (apiRequestType) {
                case POST_DOUBT:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // CommonUtils judges success from the raw text, while the link and message
                        // are read from the object parsed above; a body that is not JSON throws
                        // before this check.
                        if (CommonUtils.isSuccessResponse(response)) {
                            link = jsonObject.getString("link");
                            int isHeader = 0;
                            // is_header is optional: absent means 0, which shows the header, and
                            // any non-zero value hides it.
                            if (jsonObject.has("is_header")) {
                                isHeader = jsonObject.getInt("is_header");
                            }
                            headerMode = isHeader;
                            setViewState(headerMode == 0 ? stateShowHeader : stateHideHeader);
                            CommonUtils.openUrlInChrome(this, link);
                            // finish only schedules the close, so the loader dismissal and the
                            // progress bar step after it still run.
                            finish();
                            CommonUtils.hideLoading();
                            progressBar.setVisibility(View.VISIBLE);

                        } else {
                            CommonUtils.hideLoading();
                            // The server message is shown both as a snackbar and as the error
                            // text. setViewState writes the generic text first, and the next line
                            // then overwrites it with the message.
                            CommonUtils.showSnackbar(parentLayout, jsonObject.getString("message"));
                            setViewState(stateError);
                            errorText.setText(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        CommonUtils.hideLoading();
                        e.printStackTrace();
                        // The report includes the form that loadPage stored in requestBuilder, so
                        // it matches the latest request.
                        CommonUtils.reportCrashWithParams(this, apiRequestType, requestBuilder, response,  e);
                        CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                        setViewState(stateError);
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, back opens the dashboard with NEW_TASK and
        // CLEAR_TOP instead of ending the task; otherwise it returns to the previous screen.
        if(this.isTaskRoot()) {
            Intent i = new Intent(this, B2bDashboard.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        else {
            super.onBackPressed();
        }
        // The slide-out transition is applied on both branches.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public void onClick(View view) {

        // Only the offline image is registered for clicks. Its retry runs only if the network is
        // back; otherwise a snackbar reports it and the offline image stays.
        switch (view.getId()) {
            case R.id.no_network:
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    CommonUtils.showLoadingNoTask(this, "Loading...", false);
                    loadPage(action);
                } else {
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_doubt_webview);

        parentLayout = findViewById(R.id.parent);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_horizontal);
        action = getIntent().getStringExtra("action");
        errorText = findViewById(R.id.something_wrong_txt);
        CommonUtils.log(CommonUtils.LogLevel.e, "WebLink", "link=" + action);
        headerText = getIntent().getStringExtra("header_text");
        toolbar = findViewById(R.id.web_header);
        shadowView = findViewById(R.id.viewshadow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        setTitle(headerText);
        autoLoginFlag = getIntent().getIntExtra("get_auto_login", 0);
        headerMode = getIntent().getIntExtra("is_header", 0);

        // A get_auto_login of 1 forces headerMode to 1 and so hides the toolbar. For example,
        // is_header 0 with get_auto_login 1 gives stateHideHeader, and both 0 keeps the header.
        headerMode = autoLoginFlag == 1 ? autoLoginFlag : headerMode;

        setViewState(headerMode == 0 ? stateShowHeader : stateHideHeader);

        noNetworkImage = findViewById(R.id.no_network);
        noNetworkImage.setOnClickListener(this);

        // Must come after the noNetworkImage lookup, because loadPage reaches it through
        // setViewState on both branches.
        loadPage(action);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Inflates menuwithhome, which supplies the action_home item handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menuwithhome, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.action_home:
                // The soft keyboard is hidden first so it does not stay open. CLEAR_TOP returns to
                // an existing dashboard in the task and removes the screens above it.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Intent intent = new Intent(this, B2bDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public void loadPage(String link) {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            // The form is kept in the field so a failed parse can report it; the parameter named
            // link carries the action string.
            requestBuilder = CommonUtils.buildActionRequest(this, link);
            SubmitFormTask task = new SubmitFormTask(this,
                    CommonUtils.getDomain1(this) + "/app/classroom_b2b_services/mob_services_11.php",
                    requestBuilder, CommonUtils.ApiRequestType.POST_DOUBT, this);
            CommonUtils.showLoadingWithTask(this, "Loading...", task, false);
            // Shows the web view and hides the offline image while the request runs.
            setViewState(stateLoading);
            task.execute();
        } else {
            // Offline: any loader, including the one shown by the onClick retry, is dismissed
            // before the offline image is shown.
            CommonUtils.hideLoading();
            setViewState(stateOffline);
        }

    }

}
