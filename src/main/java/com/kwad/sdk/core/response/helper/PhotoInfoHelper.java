package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.PhotoInfo;

/**
 * 作品信息读取
 */
public class PhotoInfoHelper {

    public static long getPhotoId(PhotoInfo photoInfo) {
        // 0 means no photo, so reports without photoInfo still carry photoId 0.
        return photoInfo == null ? 0 : photoInfo.photoId;
    }

    /**
     * 模板带有作品时才能展示贴片
     */
    public static boolean isValid(AdTemplate adTemplate) {
        return adTemplate != null && adTemplate.photoInfo != null;
    }
}
