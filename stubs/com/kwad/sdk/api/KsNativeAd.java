// Stand-in for the content SDK's native ad (KsNativeAd): only the members AdInfo2 calls.
package com.kwad.sdk.api;

import java.util.List;

public interface KsNativeAd {
    List<KsImage> getImageList();

    String getAppIconUrl();

    String getAppName();

    String getAdDescription();
}
