package com.kwad.sdk.core.response.model;

/**
 * 作品信息
 */
public class PhotoInfo {
    public long photoId;
    /**
     * May be null. AdTemplateHelper then returns duration 0 and a null url.
     */
    public VideoInfo videoInfo;
    public ProductInfo productInfo;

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

    /**
     * 作品挂载的商品
     */
    public static class ProductInfo {
        /**
         * 商品上报日志，为空时不上报电商事件
         */
        public String shennongjiaLog;
        /**
         * Same type as the ad patch info, so the same parseJson, toJson and getters apply.
         */
        public AdStyleInfo.PlayDetailInfo.PatchEcInfo productDetail;
    }
}
