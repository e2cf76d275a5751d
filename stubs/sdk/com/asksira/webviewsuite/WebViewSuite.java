// Stand-in for the WebViewSuite library, which no registry serves: a view holding a real
// android.webkit.WebView, with only the members CoreActivity calls.
package com.asksira.webviewsuite;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebViewSuite extends FrameLayout {

    /** Page callbacks, handed on from the WebView's client. */
    public interface WebViewSuiteCallback {
        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /** The caller's own setup of the WebView. */
    public interface WebViewSetupInterference {
        void interfereWebViewSetup(WebView webView);
    }

    private final WebView webView;

    public WebViewSuite(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // Creating a WebView lets callers use CookieSyncManager.getInstance on a device; createInstance does so everywhere.
        CookieSyncManager.createInstance(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void customizeClient(final WebViewSuiteCallback callbacks) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                callbacks.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callbacks.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callbacks.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void interfereWebViewSetup(WebViewSetupInterference setup) {
        setup.interfereWebViewSetup(webView);
    }

    public void startLoading(String url) {
        webView.loadUrl(url);
    }

    /** Goes back in the page history when it can, and says whether it did. */
    public boolean goBackIfPossible() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }
}
