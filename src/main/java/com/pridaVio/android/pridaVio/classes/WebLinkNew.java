/*
 * Builds the page from intent extras. The title goes on the header view, whose visibility follows
 * the "is_header" flag, and the address is loaded into a WebView with JavaScript turned on.
 */
package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;

/**
 * Shows a web test or link page: extra "link" is the address, "header_text" the title, shown
 * when "is_header" is 1.
 */
public class WebLinkNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_link_new);
        TextView header = findViewById(R.id.web_header);
        header.setText(getIntent().getStringExtra("header_text"));
        // A missing "is_header" reads as 0, so the header shows only when the caller sends exactly
        // 1; any other number, such as 2, hides it.
        header.setVisibility(getIntent().getIntExtra("is_header", 0) == 1 ? View.VISIBLE : View.GONE);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
