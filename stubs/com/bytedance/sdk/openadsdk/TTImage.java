// Stand-in for the image type of the ByteDance ad SDK (TTImage): only the members AdInfo2 calls.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
