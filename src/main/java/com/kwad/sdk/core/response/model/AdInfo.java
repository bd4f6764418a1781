package com.kwad.sdk.core.response.model;

/**
 * 广告信息
 */
public class AdInfo {
    /**
     * Created up front, so readers can follow adStyleInfo.playDetailInfo without null checks.
     */
    public AdStyleInfo adStyleInfo = new AdStyleInfo();
    public AdConversionInfo adConversionInfo = new AdConversionInfo();
    /**
     * 内容子类型与内容样式，随上报发送
     */
    public int contentSubType;
    public int contentStyle;

    /**
     * 转化信息
     */
    public static class AdConversionInfo {
        public String deeplinkUrl;
    }
}
