/*
 * Shows a web page whose URL arrives in the intent extra "HL_H5_URL", with JavaScript and DOM
 * storage on, zoom off and text at half size. After each page finishes, a script forces a dark
 * green background on every element, and only then is the WebView set visible. SSL certificate
 * errors stop the load.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

public class H5ViewActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.a_e_activity_h5view);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.parseColor("#1C351F"));
        findViewById(R.id.top_content_left_ico).setOnClickListener(this);
    }

    @Override
    public void initData() {
        initWebSettings();
        // initWebSettings runs first so the client and settings already apply to this first load.
        String url = getIntent().getStringExtra("HL_H5_URL");
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    public void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Android 5.0起禁止HTTPS页面加载HTTP混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps HTTPS pages from loading HTTP subresources; the constant only exists from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            // The script looks up the eyeshield_color_css element, so repeated loads rewrite one
            // style tag instead of adding more; its colour matches the background set in
            // initViews.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 注入护眼背景色样式
                String js = "javascript: (" +
                        "function () { " +
                        "if (!document.getElementById('eyeshield_color_css')) {" +
                        " var head = document.getElementsByTagName('HEAD').item(0);" +
                        " var style = document.createElement('style'); " +
                        "style.id = 'eyeshield_color_css'; " +
                        "style.type = 'text/css'; " +
                        "style.innerText = \"*{background-color:#1C351F !important;}\"; " +
                        "head.appendChild(style); }" +
                        "else{ document.getElementById('eyeshield_color_css').innerText = \"*{background-color:#1C351F !important;}\"; } " +
                        "})();";
                webView.loadUrl(js);
                VdsAgent.loadUrl(webView, js);
                // Visibility is set only after the finish callback, so the view is shown once a
                // page has completed.
                webView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(false);//设置是否出现缩放工具
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);//是否适应宽屏
        // Text zoom is a percentage, so 50 renders page text at half its normal size.
        webView.getSettings().setTextZoom(50);//设置字体大小初始为50
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.top_content_left_ico:
                finish();
                break;
        }
    }
}
