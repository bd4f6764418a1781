package app.jsbridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * 在不可见的WebView中加载URL，由DeepLinkWebViewClient把跳转到的深度链接回调给页面
 */
class CaptureDeepLinkRunnable implements Runnable {

    /**
     * Package-private so DeepLinkWebViewClient, which receives this runnable, can read the bridge
     * and the open-in-app flag.
     */
    final JsBridge bridge;
    final boolean openInApp;
    private final String url;

    CaptureDeepLinkRunnable(JsBridge bridge, boolean openInApp, String url) {
        this.bridge = bridge;
        this.openInApp = openInApp;
        this.url = url;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void run() {
        // Skips the work when the bridge's context is gone, because a WebView cannot be built on
        // it.
        if (!bridge.isContextAlive()) {
            return;
        }
        WebView webView = new WebView(bridge.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        DeepLinkWebViewClient client = new DeepLinkWebViewClient(this);
        webView.setWebViewClient(client);
        // 起始URL本身就是深度链接时直接捕获，否则加载并捕获其跳转
        if (!client.shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
    }
}
