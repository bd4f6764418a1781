// Stand-in for the vivo ad SDK's native ad (NativeResponse): only the members AdInfo2 calls.
package com.vivo.ad.nativead;

import java.util.List;

public interface NativeResponse {
    List<String> getImgUrl();

    String getIconUrl();

    String getTitle();

    String getDesc();
}
