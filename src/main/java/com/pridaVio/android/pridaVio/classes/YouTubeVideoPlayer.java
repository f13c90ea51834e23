/*
 * Loads the "video_link" address into the WebView of the shared web-page layout and leaves that
 * layout's header view untouched.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;

/**
 * Plays a YouTube video (extra "video_link") in a web page.
 */
public class YouTubeVideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_link_new);
        WebView webView = findViewById(R.id.web_view);
        // JavaScript is enabled so the page's scripts, such as an embedded player, can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView rather than opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("video_link"));
    }
}
