package com.norvatec.college.common.config;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvatec.college.utils.LogUtils;

/**
 * Settings for an in-app WebView (JavaScript and DOM storage on) and its link handling.
 */
public class WebViewConfig {
    private final WebView mWebView;
    private OnWebViewClientListener mListener;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewConfig(WebView webView) {
        mWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Told of every link the page follows, before it is handled.
     */
    public void setOnWebViewClientListener(OnWebViewClientListener listener) {
        mListener = listener;
    }

    /**
     * Installs the default link handling: http(s) links load in this WebView; any other link
     * (e.g. a college:// deep link or tel:) is handed to the system as ACTION_VIEW.
     */
    public void setShouldOverrideUrlLoadingDefault() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mListener != null) {
                    mListener.shouldOverrideUrlLoading(url);
                }
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtils.w(e.getMessage(), e);
                }
                return true;
            }
        });
    }

    public interface OnWebViewClientListener {
        void shouldOverrideUrlLoading(String url);
    }
}
