package app.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.crypto.DesCipher;
import app.endpoints.EndpointKeys;

/**
 * 捕获深度链接的WebViewClient
 */
class DeepLinkWebViewClient extends WebViewClient {

    final CaptureDeepLinkRunnable runnable;

    DeepLinkWebViewClient(CaptureDeepLinkRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(DesCipher.decryptBytes(EndpointKeys.WEB_PREFIX_ALT))
                || url.startsWith(DesCipher.decryptBytes(EndpointKeys.WEB_PREFIX)) || url.startsWith(DesCipher.decryptBytes(EndpointKeys.WEB_PREFIX_EXTRA))) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            runnable.bridge.callJs("captureDeepLink('" + JsBridge.escapeJs(url) + "')");
            if (runnable.openInApp) {
                runnable.bridge.openAppByDeepLink(url);
            }
            return true;
        }
    }
}
