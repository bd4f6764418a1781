package com.kwad.sdk.core.response.model;

/**
 * 作品信息
 */
public class PhotoInfo {
    public long photoId;
    public VideoInfo videoInfo;

    /**
     * 作品视频
     */
    public static class VideoInfo {
        public String videoUrl;
        /**
         * 视频时长，毫秒
         */
        public long duration;
    }
}
