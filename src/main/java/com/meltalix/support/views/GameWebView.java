/*
 * Sets up every instance the same way from both constructors, so views built in code and from
 * layouts behave alike.
 */
package com.meltalix.support.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for the SDK's pages: JavaScript and DOM storage on, and links stay inside the view.
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
        init();
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Any non-null WebViewClient makes the WebView load clicked links itself instead of
        // handing them to another app.
        setWebViewClient(new WebViewClient());
    }
}
