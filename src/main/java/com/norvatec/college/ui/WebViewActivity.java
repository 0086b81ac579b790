/*
 * Shows a web page whose URL comes in the launch intent, with the page title in the toolbar and
 * load progress shown by the pull-to-refresh spinner. Navigations to URLs starting with http
 * replace mUrl, so pull-to-refresh reloads the page the user moved to rather than the first one.
 * The first load sends a uid header when an account is logged in, while refreshes call loadUrl
 * without headers. The WebView's pause, resume and destroy follow the activity lifecycle.
 */
package com.norvatec.college.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.college.R;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.config.WebViewConfig;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.web_view)
  WebView mWebView;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;

  private static final int MAX_PROGRESS = 100;

  public static final String KEY_URL = "URL";

  // 临时缓存变量
  private String mUrl;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    ButterKnife.bind(this);
    unlistenConnected();
    mToolbar.onNavClickToFinish();
    mUrl = getIntent().getStringExtra(KEY_URL);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    WebViewConfig webViewConfig = new WebViewConfig(mWebView);
    webViewConfig.setOnWebViewClientListener(new WebViewConfig.OnWebViewClientListener() {
      @Override
      public void shouldOverrideUrlLoading(String url) {
        // startsWith("http") also matches https, and other schemes leave mUrl unchanged.
        if(url.startsWith("http")){
          mUrl = url;
        }
      }
    });
    webViewConfig.setShouldOverrideUrlLoadingDefault();

    // 设置Web视图
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        mToolbar.setTitle(title);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Below 100 the spinner is turned on only if it is not already showing. It stops only at
        // exactly 100, so it keeps spinning until progress reaches that value.
        if (newProgress == MAX_PROGRESS)
          mSwipeRefreshLayout.setRefreshing(false);
        else if (!mSwipeRefreshLayout.isRefreshing())
          mSwipeRefreshLayout.setRefreshing(true);

        super.onProgressChanged(view, newProgress);
      }
    });


    // Load
    Map<String, String> header = new HashMap<>();
    // A logged-out user gets an empty header map, so the page loads without a uid.
    if (AccountHelper.getInstance().hasLogin()) {
      header.put("uid", String.valueOf(AccountHelper.getInstance().getUid()));
    }
    mWebView.loadUrl(mUrl,header);
  }


  @Override
  public void onRefresh() {
    mWebView.loadUrl(mUrl);
  }


  /**
   * start(Context context, String url)
   *
   * @param context Context
   * @param url     String
   */
  public static void start(Context context, String url) {
    Intent starter = new Intent(context, WebViewActivity.class);
    starter.putExtra(KEY_URL, url);
    context.startActivity(starter);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onResume() {
    super.onResume();
    // Forwarding onResume and onPause lets the WebView resume and pause its own processing along
    // with the activity.
    mWebView.onResume();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mWebView.destroy();
  }
}
