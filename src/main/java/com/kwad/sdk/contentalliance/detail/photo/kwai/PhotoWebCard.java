package com.kwad.sdk.contentalliance.detail.photo.kwai;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页形式的强样式卡片：在容器里用 WebView 打开卡片地址（带推广 id 与回跳地址）
 */
public class PhotoWebCard implements NativeCardView {
    private final ViewGroup container;
    private final String cardUrl;
    private WebView webView;
    private String promoteId;
    private String backUrl;

    public PhotoWebCard(ViewGroup container, String cardUrl) {
        this.container = container;
        this.cardUrl = cardUrl;
    }

    public void setPromoteInfo(String promoteId, String backUrl) {
        this.promoteId = promoteId;
        this.backUrl = backUrl;
    }

    @Override
    public boolean show() {
        // The WebView is built and loaded only once, so promote info set after the first show does
        // not change the URL.
        if (webView == null) {
            webView = new WebView(container.getContext());
            webView.setWebViewClient(new WebViewClient());
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Uri.Builder builder = Uri.parse(cardUrl).buildUpon();
            // Empty values are left out instead of being sent as empty parameters.
            if (!TextUtils.isEmpty(promoteId)) {
                builder.appendQueryParameter("promoteId", promoteId);
            }
            if (!TextUtils.isEmpty(backUrl)) {
                builder.appendQueryParameter("backUrl", backUrl);
            }
            webView.loadUrl(builder.build().toString());
        }
        container.setVisibility(View.VISIBLE);
        // Always true: a web card counts as shown as soon as its container is visible.
        return true;
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        if (webView != null) {
            // Removed before destroy; a later show then builds a new WebView and reloads.
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
