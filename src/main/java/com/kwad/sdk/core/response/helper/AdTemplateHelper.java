package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.PhotoInfo;

/**
 * 模板数据读取
 */
public class AdTemplateHelper {

    /**
     * 视频时长，毫秒；没有视频时为 0
     */
    public static long getVideoDuration(AdTemplate adTemplate) {
        PhotoInfo.VideoInfo videoInfo = getVideoInfo(adTemplate);
        return videoInfo == null ? 0 : videoInfo.duration;
    }

    public static String getVideoUrl(AdTemplate adTemplate) {
        PhotoInfo.VideoInfo videoInfo = getVideoInfo(adTemplate);
        // Null when there is no video. The player passes this url straight to setDataSource.
        return videoInfo == null ? null : videoInfo.videoUrl;
    }

    private static PhotoInfo.VideoInfo getVideoInfo(AdTemplate adTemplate) {
        // A null template or photoInfo both count as no video instead of throwing.
        if (adTemplate == null || adTemplate.photoInfo == null) {
            return null;
        }
        return adTemplate.photoInfo.videoInfo;
    }
}
