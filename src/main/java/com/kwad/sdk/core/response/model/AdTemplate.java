package com.kwad.sdk.core.response.model;

/**
 * 广告/内容模板
 */
public class AdTemplate {
    public PhotoInfo photoInfo;
}
