package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * 模板中广告数据的读取
 */
public class AdResponseParser {

    /**
     * 第一条广告的电商贴片信息，没有广告时为 null
     */
    public static AdStyleInfo.PlayDetailInfo.PatchEcInfo getPatchEcInfo(AdTemplate adTemplate) {
        if (adTemplate.adInfoList.isEmpty()) {
            return null;
        }
        // Also null when the first ad has no patchAdInfo, so callers must check the result.
        return adTemplate.adInfoList.get(0).adStyleInfo.playDetailInfo.patchAdInfo;
    }
}
