/*
 * Loads the URL held in the privacy_link string resource into a WebView. A plain WebViewClient
 * keeps link navigation inside this WebView instead of handing it to an external browser.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy page (privacy_link) inside the app.
 */
public class LANTEDOR_PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lantedor_activity_privacy_policy);

        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
