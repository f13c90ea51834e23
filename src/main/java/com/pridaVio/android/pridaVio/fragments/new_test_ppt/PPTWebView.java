/*
 * Sets up the toolbar with the deck name and an up arrow, and configures the WebView to scale
 * pages to the screen. It then loads either the page address or a filled-in asset template. The up
 * arrow acts like the back key.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.regex.Matcher;

/**
 * Opens one assigned slide deck full screen. Extras: "header_text" (deck name), "ppt_link" (the
 * deck's page, loaded when given) and "link" (the embed id, shown through the asset template
 * myhtml.html when there is no page link, as the list rows do).
 */
public class PPTWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppt_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("header_text"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport makes the page zoom out to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        String pptLink = getIntent().getStringExtra("ppt_link");
        // A null or empty "ppt_link" falls through to the template path.
        if (!TextUtils.isEmpty(pptLink)) {
            webView.loadUrl(pptLink);
        } else {
            String embedId = getIntent().getStringExtra("link");
            String html;
            try {
                html = CommonUtils.readAssetFile(this, "myhtml.html");
            } catch (Exception e) {
                // If the asset can't be read, the template is empty and a blank page is shown
                // rather than an error.
                html = "";
            }
            // Each "change" in the template becomes the HTML-escaped embed id, and a null id
            // becomes an empty string. quoteReplacement stops a "$" or "\" in the id from acting
            // as a group reference.
            html = html.replaceAll("change", Matcher.quoteReplacement(TextUtils.htmlEncode(embedId == null ? "" : embedId)));
            // Each "WxH" becomes the screen size in pixels, for example "1080x1920" on a 1080 by
            // 1920 display.
            html = html.replaceAll("WxH", getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);
            // With a null encoding, loadData treats the data as URL-encoded text rather than
            // base64.
            webView.loadData(html, "text/html", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, enabled above.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
