package com.velderio.ssp.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.jsbridge.JsBridge;

/**
 * SDK 的 H5 页面 WebView：为页面注入 JsBridge，并回调页面开始加载、加载状态与标题
 */
public class SSPBaseWebView extends WebView {
    /**
     * 页面中调用原生方法所用的对象名
     */
    public static final String JS_BRIDGE_NAME = "SSPJsBridge";

    private OnLoadCallback onLoadCallback;
    private boolean loaded;

    public SSPBaseWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SSPBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // JavaScript must be on for page scripts to reach JsBridge. DOM storage enables
        // localStorage for the pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Every page loaded in this view, whatever its origin, sees the bridge under
        // JS_BRIDGE_NAME.
        addJavascriptInterface(new JsBridge(this), JS_BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on each navigation so that the next page reaching 100% reports loaded
                // again.
                loaded = false;
                if (onLoadCallback != null) {
                    onLoadCallback.onPageStarted(url);
                    onLoadCallback.onLoadStateChanged(false, view.getTitle());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 more than once. The flag keeps the loaded notification to
                // once per page.
                if (newProgress == 100 && !loaded) {
                    loaded = true;
                    if (onLoadCallback != null) {
                        onLoadCallback.onLoadStateChanged(true, view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onLoadCallback != null) {
                    // A title arriving mid-load reports false, one arriving after load reports
                    // true.
                    onLoadCallback.onLoadStateChanged(loaded, title);
                }
            }
        });
    }

    /**
     * The callback may be replaced at any time. Null stops all notifications.
     */
    public void setOnLoadCallback(OnLoadCallback onLoadCallback) {
        this.onLoadCallback = onLoadCallback;
    }

    /**
     * 清除缓存（含磁盘缓存）
     */
    public void clearCache() {
        // The WebView cache is per application, so this clears it for every WebView in the app.
        clearCache(true);
    }

    /**
     * 页面加载回调
     */
    public interface OnLoadCallback {
        void onPageStarted(String url);

        void onLoadStateChanged(boolean isLoaded, String title);
    }
}
