// Stand-in for the content SDK's image type (KsImage): only the members AdInfo2 calls.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
