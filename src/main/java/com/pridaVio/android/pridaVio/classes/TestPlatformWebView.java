/*
 * Shows a web page in a WebView, either straight from the intent's "link" extra or, when
 * get_auto_login is 1, after a login request whose reply supplies the real link and header flag.
 * onCreate picks the path, and loadUserLink posts the request. onResponse reads the reply and
 * hands the link to loadWebPage. showState switches between loading, no-network and error views,
 * and separately shows or hides the toolbar. The no-network icon retries along the same path as
 * onCreate, and the page's JavaScript can close the activity through JsBridge.
 */
package com.pridaVio.android.pridaVio.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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

public class TestPlatformWebView extends AppCompatActivity implements ResponseListener,
    View.OnClickListener {
  /**
   * showState matches these values by their literal numbers 0 to 4, so changing one here also
   * means changing its case label.
   */
  int STATE_EMPTY = 0, STATE_LOADING = 1, STATE_ERROR = 2, STATE_HEADER_VISIBLE = 3, STATE_HEADER_HIDDEN = 4;
  String link = "";
  WebView webView;
  String headerText;
  Toolbar toolbar;
  ImageView noNetworkIcon;
  private TextView somethingWrongText;
  boolean isFirstLoad = true;
  private RelativeLayout parentLayout;
  private int autoLogin, isHeader;
  private View shadowView;
  private FormBody.Builder loginParams;

  /**
   * States 0 to 2 switch the content area, while 3 and 4 only touch the toolbar and its shadow.
   * This lets a header state and a content state be applied one after the other.
   */
  private void showState(int state) {
    switch (state) {
      case 0:
        webView.setVisibility(View.GONE);
        noNetworkIcon.setVisibility(View.VISIBLE);
        break;
      case 1:
        webView.setVisibility(View.VISIBLE);
        noNetworkIcon.setVisibility(View.GONE);
        break;
      case 2:
        webView.setVisibility(View.GONE);
        noNetworkIcon.setVisibility(View.GONE);
        somethingWrongText.setVisibility(View.VISIBLE);
        somethingWrongText.setText("Something went wrong. Please try later");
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

  @SuppressLint("NewApi")
  private void loadWebPage(final String link) {
    if (NetworkHelper.getInstance(TestPlatformWebView.this)
        .isNetworkAvailable()) {
      showState(STATE_LOADING);
      // WebView remote debugging is only turned on for debuggable builds on KitKat or later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
          && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        WebView.setWebContentsDebuggingEnabled(true);
      }
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setBuiltInZoomControls(true);
      webView.addJavascriptInterface(new JsBridge(this),
          "ANDROID_FUNCTION");
      webView.getSettings().setDisplayZoomControls(false);
      // The cache is cleared and LOAD_NO_CACHE is set, so each load fetches the page fresh from
      // the network.
      webView.clearCache(true);
      webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      webView.setWebChromeClient(new WebChromeClient());
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          // The loading dialog is only hidden once the finished page has a non-empty title.
          if (!view.getTitle().isEmpty())
            CommonUtils.hideLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Loads every link the page follows in this same WebView instead of handing it to
          // another app.
          view.loadUrl(url);
          return true;
        }
      });
      webView.loadUrl(link);
    } else {
      // When offline, the dialog is dropped and the no-network icon is shown, which the user can
      // tap to retry.
      CommonUtils.hideLoading();
      showState(STATE_EMPTY);
    }
  }

  @Override
  public void onResponse(String responseTxt, CommonUtils.ApiRequestType requestType,
                         boolean success) {
    // A response of "problem", matched without regard to case, hides the loading dialog and shows
    // the error state.
    if (responseTxt.equalsIgnoreCase("problem")) {
      CommonUtils.hideLoading();
      showState(STATE_ERROR);
      return;
    }
    switch (requestType) {

      case USER_LOGIN_LINK:
        try {
          JSONObject jobject = new JSONObject(responseTxt);
          if (CommonUtils.isSuccessResponse(responseTxt)) {
            link = jobject.getString("link");
            // A missing is_header counts as 0, which shows the toolbar. A reply with is_header 1
            // hides it before the page loads.
            isHeader = jobject.has("is_header")?
                jobject.getInt("is_header"):0;

            showState(isHeader == 0 ? STATE_HEADER_VISIBLE:STATE_HEADER_HIDDEN);
            loadWebPage(link);
          } else {
            CommonUtils.hideLoading();
            CommonUtils.showSnackbar(parentLayout, jobject.getString("message"));
            showState(STATE_ERROR);
            // Set after showState(STATE_ERROR), which writes the generic text, so the server's
            // message replaces it.
            somethingWrongText.setText(jobject.getString("message"));
          }
        } catch (Exception e) {
          CommonUtils.hideLoading();
          e.printStackTrace();
          // loginParams is kept in a field by loadUserLink so the crash report can include the
          // request that failed.
          CommonUtils.reportCrashWithParams(this, requestType, loginParams, responseTxt,
              e);
          CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
          showState(STATE_ERROR);
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // When this is the only activity in the task, going back opens the dashboard with CLEAR_TOP
    // instead of leaving the app with nothing behind it.
    if (isTaskRoot()) {
      Intent intent = new Intent(TestPlatformWebView.this, B2bDashboard.class);
      intent.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    } else {
      super.onBackPressed();
    }
    overridePendingTransition(android.R.anim.slide_in_left,
        android.R.anim.slide_out_right);

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.no_network) {
      // The retry follows the same branch as onCreate: the login request when autoLogin is 1,
      // otherwise the stored link directly.
      if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
        CommonUtils.showLoadingNoTask(this, "Loading...", false);
        if (autoLogin == 1) {
          loadUserLink(link);
        } else {
          loadWebPage(link);
        }
      } else {
        CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_webview);
    parentLayout = (RelativeLayout) findViewById(R.id.parent);
    webView = (WebView) findViewById(R.id.webview);

    link = getIntent().getStringExtra("link");
    somethingWrongText = (TextView) findViewById(R.id.something_wrong_txt);
    CommonUtils.log(CommonUtils.LogLevel.DEBUG, "WebLink", "link=" + link);
    headerText = getIntent().getStringExtra("header_text");
    toolbar = (Toolbar) findViewById(R.id.web_header);
    shadowView = findViewById(R.id.viewshadow);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(false);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white),
        PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
    setTitle(headerText);
    autoLogin = getIntent().getIntExtra("get_auto_login", 0);
    isHeader = getIntent().getIntExtra("is_header", 0);
    // Auto-login forces isHeader to 1, so the toolbar starts hidden. For example, get_auto_login 1
    // with is_header 0 gives isHeader 1. The login reply can show it again.
    isHeader = autoLogin == 1? autoLogin:isHeader;

    // This runs before noNetworkIcon is bound, which works because states 3 and 4 only touch the
    // toolbar and shadow.
    showState(isHeader == 0 ? STATE_HEADER_VISIBLE:STATE_HEADER_HIDDEN);
    noNetworkIcon = (ImageView) findViewById(R.id.no_network);
    noNetworkIcon.setOnClickListener(this);
    // The dialog shown here is hidden by onPageFinished, or by the offline and error paths.
    CommonUtils.showLoadingNoTask(this, "Loading...", false);
    if (autoLogin == 1)
      loadUserLink(link);
    else
      loadWebPage(link);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menuwithhome, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDetachedFromWindow() {
    CommonUtils.log(CommonUtils.LogLevel.DEBUG, "WebLink", "onDetachedFromWindow");
    super.onDetachedFromWindow();
    // Stops, clears and destroys the WebView when the window detaches; any exception is only
    // logged.
    try {
      if (webView != null) {
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
      }
    } catch (Exception e) {
      CommonUtils.log(CommonUtils.LogLevel.DEBUG, "exc=", "=" + e.toString());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left,
            android.R.anim.slide_out_right);
        break;
      case R.id.action_home:
        // Hides the soft keyboard, if a view has focus, before leaving for the dashboard.
        View view1 = this.getCurrentFocus();
        if (view1 != null) {
          InputMethodManager imm = (InputMethodManager) getSystemService(
              Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }

        Intent intent = new Intent(this, B2bDashboard.class);
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left,
            android.R.anim.slide_out_right);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public void loadUserLink(String link) {
    if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
      // The login request is built from the link. On success, onResponse receives the reply as
      // USER_LOGIN_LINK.
      loginParams = CommonUtils.buildLoginRequest(this, link);
      SubmitFormTask signTask = new SubmitFormTask(this,
          CommonUtils.getDomain1(this) +
              "/app/exam_prep_app_upgraded/exam_prep.php/userLoginLink", loginParams,
          CommonUtils.ApiRequestType.USER_LOGIN_LINK, this);
      showState(STATE_LOADING);
      signTask.execute();
    } else {
      CommonUtils.hideLoading();
      showState(STATE_EMPTY);
    }
  }

  // Exposed to the page's JavaScript as ANDROID_FUNCTION.
  public class JsBridge {
    /**
     * The activity passed in by loadWebPage.
     */
    TestPlatformWebView activity;

    JsBridge(TestPlatformWebView activity) {
      this.activity = activity;
    }

    @JavascriptInterface
    public void BACKBUTTONPRESS() {
      CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Weblink", "BACKBUTTONPRESS");
      TestPlatformWebView.this.finish();
    }

    @JavascriptInterface
    public void STOPLOADING() {
      CommonUtils.log(CommonUtils.LogLevel.DEBUG, "Weblink", "STOPLOADING");
    }
  }
}
