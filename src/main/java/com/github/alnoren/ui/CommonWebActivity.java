/*
 * Screen that loads the URL from the "url" intent extra into a WebView with JavaScript enabled.
 * After each finished page load, it writes the current URL to the debug log along with whether the
 * CookieManager holds cookies for it.
 */
package com.github.alnoren.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.art.nft.creator.R;
import com.alnoren.core.base.BaseCoreActivity;

public class CommonWebActivity extends BaseCoreActivity {

    public WebView webView;

    public String url;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        url = getIntent().getStringExtra("url");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                logCookies();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });

        webView.loadUrl(url);
    }

    public final void logCookies() {
        // Reads the WebView's current URL rather than the one passed to onPageFinished, and looks
        // cookies up for that URL.
        String url = webView.getUrl();
        String cookies = CookieManager.getInstance().getCookie(url);
        // cookie values may hold session tokens, so only their presence is logged
        Log.d("==","cookies url: " +  url + " cookies: " + (cookies != null ? "present" : "none"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web;
    }
}
