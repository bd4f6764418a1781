// Stand-in for the ByteDance ad SDK's native feed ad (TTFeedAd): only the members AdInfo2 calls.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTFeedAd {
    List<TTImage> getImageList();

    TTImage getIcon();

    String getTitle();

    String getDescription();
}
