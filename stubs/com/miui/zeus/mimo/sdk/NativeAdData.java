// Stand-in for the Xiaomi MiMo ad SDK's native ad (NativeAdData): only the members AdInfo2 calls.
package com.miui.zeus.mimo.sdk;

import java.util.List;

public interface NativeAdData {
    List<String> getImageList();

    String getIconUrl();

    String getTitle();

    String getDesc();
}
