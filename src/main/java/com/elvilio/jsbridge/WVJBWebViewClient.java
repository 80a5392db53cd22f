package com.elvilio.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts the bridge script in each page that finishes loading; other links are left to the WebView.
 * Subclasses call super in onPageStarted and onPageFinished.
 */
public class WVJBWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // From here until the load finishes, calls wait in the queue for the new page.
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load. The script's own check keeps a second run on the same page
        // from resetting it.
        webView.injectJavascriptBridge();
    }
}
