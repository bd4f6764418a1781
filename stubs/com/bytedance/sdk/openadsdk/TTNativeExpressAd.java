// Stand-in for the ByteDance ad SDK's rendered express ad (TTNativeExpressAd): only the member AdInfo2 calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
