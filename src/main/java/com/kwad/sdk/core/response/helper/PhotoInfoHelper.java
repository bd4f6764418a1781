package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.PhotoInfo;

/**
 * 作品信息读取
 */
public class PhotoInfoHelper {

    public static long getPhotoId(PhotoInfo photoInfo) {
        return photoInfo == null ? 0 : photoInfo.photoId;
    }
}
