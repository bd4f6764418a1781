package com.kwad.sdk.core.response.helper;

import android.text.TextUtils;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * 广告信息读取
 */
public class AdInfoHelper {

    /**
     * 贴片商品的 id，没有时为空字符串
     */
    public static String getItemId(AdTemplate adTemplate) {
        AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo = AdResponseParser.getPatchEcInfo(adTemplate);
        // Never returns null, so callers can compare or concatenate the id without checks.
        return patchEcInfo == null || patchEcInfo.strongStyleItemId == null ? "" : patchEcInfo.strongStyleItemId;
    }

    public static int getContentSubType(AdTemplate adTemplate) {
        AdInfo adInfo = getAdInfo(adTemplate);
        // Only the first AdInfo is read. With no ad the value is 0.
        return adInfo == null ? 0 : adInfo.contentSubType;
    }

    public static int getContentStyle(AdTemplate adTemplate) {
        AdInfo adInfo = getAdInfo(adTemplate);
        return adInfo == null ? 0 : adInfo.contentStyle;
    }

    /**
     * 是否展示下单返佣：1 展示，0 不展示
     */
    public static int getShowCommission(AdTemplate adTemplate) {
        AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo = AdResponseParser.getPatchEcInfo(adTemplate);
        if (patchEcInfo == null) {
            return 0;
        }
        String amount = patchEcInfo.strongStyleUserCommAmountBuying;
        // Any non-empty amount other than the exact text "0" shows commission, so "0.00" counts as
        // 1.
        return TextUtils.isEmpty(amount) || "0".equals(amount) ? 0 : 1;
    }

    private static AdInfo getAdInfo(AdTemplate adTemplate) {
        // adTemplate and adInfoList must be non-null. Only index 0 is ever used.
        return adTemplate.adInfoList.isEmpty() ? null : adTemplate.adInfoList.get(0);
    }
}
