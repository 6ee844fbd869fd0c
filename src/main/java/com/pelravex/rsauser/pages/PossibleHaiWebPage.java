/*
 * Screen that loads the URL from the "data" extra in a WebView, with a back arrow that closes it.
 */
package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

/**
 * Shows the web page whose address comes in the "data" extra.
 */
public class PossibleHaiWebPage extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_possible_hai_web_page);
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        // Links open inside this page instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        // A missing extra gives null, so no page loads.
        webView.loadUrl(getIntent().getStringExtra("data"));
    }
}
