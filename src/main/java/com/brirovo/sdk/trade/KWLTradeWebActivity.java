/*
 * Opens the trade page in a web view with JavaScript on, passing the caller's id, channel and
 * token as request headers. Back walks through the page history before it leaves the screen.
 */
package com.brirovo.sdk.trade;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirovo.sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The trade web page that KwlManager.startTradeWeb opens: loads Kwl_url in a web view, sending the
 * user id, channel and token with the request; back steps through the page history, then leaves.
 */
public class KWLTradeWebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kwl_trade_web);
        webView = (WebView) findViewById(R.id.kwl_trade_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps followed links inside this web view instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        headers.put("userId", getIntent().getStringExtra("Kwl_userId"));
        headers.put("channel", getIntent().getStringExtra("Kwl_channel"));
        headers.put("token", getIntent().getStringExtra("Kwl_token"));
        // The headers go only with this first request. A missing extra puts a null value in the
        // map.
        webView.loadUrl(getIntent().getStringExtra("Kwl_url"), headers);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
