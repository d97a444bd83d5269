/*
 * Shows one web page from the "url" extra and closes at once when the extra is missing. Back walks
 * the web view's history before leaving the screen. When a screen started with "clientAction"
 * really finishes, onDestroy reports an error to the purchase handler with no message and no
 * toast, so the payment ends unpaid.
 */
package com.meltalix.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.meltalix.support.R;
import com.meltalix.support.components.GameSupport;

/**
 * The in-app page that web payments open: loads the extra "url". Back steps back through the
 * page history, then closes. A web payment (opened with the extra "clientAction") that closes
 * here is reported to the purchase handler as not made.
 */
public class GameBrowserAcitivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.igame_support_browser_layout);
        webView = findViewById(R.id.wv_browser);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // isFinishing() is false when the activity is destroyed to be recreated, as on a
        // configuration change, so rotating the screen reports no failed payment.
        if (isFinishing() && getIntent().hasExtra("clientAction") && GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onError(this, false, "", false);
        }
        super.onDestroy();
    }
}
