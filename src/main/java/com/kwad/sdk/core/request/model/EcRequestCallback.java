package com.kwad.sdk.core.request.model;

import com.kwad.sdk.core.response.model.AdStyleInfo;

/**
 * 电商贴片信息请求结果，在主线程回调
 */
public interface EcRequestCallback {
    /**
     * Receives the photoId the result is for, together with its patch info.
     */
    void onSuccess(long photoId, AdStyleInfo.PlayDetailInfo.PatchEcInfo info);

    void onError(int code, String msg);
}
