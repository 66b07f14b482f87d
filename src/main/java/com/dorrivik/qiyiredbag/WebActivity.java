package com.dorrivik.qiyiredbag;

import android.webkit.WebView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.widget.MyWebView;

/**
 * Shows the page of the "url" extra under the "title" extra (terms, about, levels, rules, messages).
 */
public class WebActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle(getIntent().getStringExtra("title"));
        WebView webView = ((MyWebView) findViewById(R.id.webView)).getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
