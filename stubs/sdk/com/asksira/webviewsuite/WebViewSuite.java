// Stand-in for the WebViewSuite library, which no registry serves: a view holding a real
// android.webkit.WebView, with only the members CoreActivity calls, under the names it calls.
package com.asksira.webviewsuite;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebViewSuite extends FrameLayout {

    /** Page callbacks: a(view, url) on page finished, a(view, url, favicon) on page started, b(view, url) on URL override. */
    public interface c {
        void a(WebView view, String url);

        void a(WebView view, String url, Bitmap favicon);

        boolean b(WebView view, String url);
    }

    /** The caller's own setup of the WebView. */
    public interface b_2 {
        void a(WebView webView);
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

    public void a(final c callbacks) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                callbacks.a(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callbacks.a(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callbacks.b(view, url);
            }
        });
    }

    public void a(b_2 setup) {
        setup.a(webView);
    }

    public void a(String url) {
        webView.loadUrl(url);
    }

    /** Goes back in the page history when it can, and says whether it did. */
    public boolean a() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }
}
