package com.velderio.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velderio.ssp.base.widget.SSPBaseWebView;

/**
 * 广告落地页：在 WebView 中打开点击广告的 URL
 */
public class SSPAdDetailsActivity extends Activity {
    public static final String AD_INFO = "adInfo"; // 被点击的广告 AdInfo2
    public static final String URL = "url"; // 落地页 URL

    private SSPBaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and used as the whole content view.
        webView = new SSPBaseWebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's resources when the activity ends.
        webView.destroy();
        super.onDestroy();
    }
}
