package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;

/**
 * Opens a link (an e-book) inside the app: extra "link" is the address, "headertitle" the title
 * shown above the page.
 */
public class WebViewClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_link_new);
        TextView header = findViewById(R.id.web_header);
        header.setText(getIntent().getStringExtra("headertitle"));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
