/*
 * Shows a web page in a WebView, with the title and URL taken from the "title" and "url" intent
 * extras. JavaScript is enabled, and each link followed opens in the same WebView. A progress bar
 * spins until the first page finishes.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

public class NotificationWebView extends AppCompatActivity 
{
    String pageTitle = "";
    String pageUrl = "";
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pageTitle = getIntent().getStringExtra("title");
        pageUrl =  getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        webView.getSettings().setJavaScriptEnabled(true);
        this.setTitle(pageTitle);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is not shown again, so later link loads show no progress.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading keeps each link inside this WebView rather than
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Without a connection nothing loads, so the bar keeps spinning behind the snackbar.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            webView.loadUrl(pageUrl);
        } else {
            CommonUtils.showSnackbar(webView, getString(R.string.error_connectivity_details));
        }
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean consumed = false;

        // The up arrow acts as back and the item counts as handled; other items go to super.
        if (item.getItemId() == android.R.id.home)
        {
            consumed = true;
            onBackPressed();
        }

        if (consumed)
            return true;

        return super.onOptionsItemSelected(item);
    }
}
