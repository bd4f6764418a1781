// Stand-in for the image type of the Kuaishou ad SDK (KsImage): only the members AdInfo2 calls.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
