// Stand-in for the ByteDance ad SDK's splash ad (TTSplashAd): only the member AdInfo2 calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();
}
