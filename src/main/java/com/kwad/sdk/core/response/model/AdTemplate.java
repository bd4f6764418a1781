package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告/内容模板
 */
public class AdTemplate {
    /**
     * May be null. The helpers treat that as no photo, with photoId 0 and no video.
     */
    public PhotoInfo photoInfo;
    public PhotoAd photoAd = new PhotoAd();
    /**
     * Starts empty and is never replaced here. The helpers only ever read the first entry.
     */
    public List<AdInfo> adInfoList = new ArrayList<>();
    /**
     * 模板的原始 json
     */
    public String mOriginJString;
    /**
     * Private, with no reader in this class.
     */
    private final Map<String, Object> localParams = new HashMap<>();

    /**
     * 保存只在本地使用的数据
     */
    public void putLocalParams(String key, Object value) {
        // A second put with the same key replaces the earlier value.
        localParams.put(key, value);
    }

    /**
     * 作品广告设置
     */
    public static class PhotoAd {
        /**
         * 是否向服务端请求电商贴片信息
         */
        public boolean requestPatchEc;
    }
}
