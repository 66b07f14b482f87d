/*
 * Wraps a WebView that is built in code and fills the whole frame, and hands it out through a
 * getter so callers can load pages into it.
 */
package com.dorrivik.qiyiredbag.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/** A frame holding a WebView that opens links in itself. */
public class MyWebView extends FrameLayout {
    private final WebView webView;

    public MyWebView(Context context) {
        // Passes no attributes so that both constructors build the WebView the same way.
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }
}
