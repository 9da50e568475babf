/*
 * Displays an agreement document fetched from the server as styled HTML in a WebView, with a back
 * button that closes the screen. initData configures the WebView first, then requests the
 * agreement named by the "hl_agreement" extra. onReqSuccess swaps the progress bar for the WebView
 * and loads the response's data field with a style block prepended. The lifecycle hooks and the
 * failure callback do nothing, so after a failed request the progress bar stays shown.
 */
package com.cysatix.meditation.activity;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;

public class WebActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onReqFailed(int what, String errorString) {

    }

    @Override
    public void onReqSuccess(int ecode, Object result) {
        if (result != null) {
            try {
                // The views are switched before parsing, so a response without a data field still
                // hides the progress bar and shows an empty WebView.
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                webView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
                JSONObject object = new JSONObject(result.toString());
                String content = object.getString("data");
                // Sets one fixed text color on a, p, b, li and span elements, and removes list
                // markers, margins and padding.
                String css = " <style> a {color:#FAFAF6;} p {color:#FAFAF6;} b {color:#FAFAF6;} li {color:#FAFAF6;} span {color:#FAFAF6} ol,ul,li {list-style:none;margin:0px;padding:0px;} </style>";
                String html = css+ content;
                // Loads the combined string as UTF-8 HTML, with empty base and history URLs.
                webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
                VdsAgent.loadDataWithBaseURL(webView, "", html, "text/html", "utf-8", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.parseColor("#1C351F"));
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        configureWebView();
        ApiClient.requestAgreement(this,getIntent().getStringExtra("hl_agreement"),this);
    }

    public void configureWebView(){
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels loading of that resource.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView authorize, String url) {
                return true;
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);

        // Text is drawn at 50 percent of its normal size.
        webView.getSettings().setTextZoom(50);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
