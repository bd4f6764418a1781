package com.kwad.sdk.ec.jump;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * 跳转到电商商品详情
 */
public class EcJumpHelper {
    private static final String TAG = "EcJumpHelper";

    /**
     * 商品详情的 deeplink
     */
    public static String buildDeeplinkUrl(String itemId, int platformTypeCode, String backUrl) {
        return new Uri.Builder().scheme("ecitem").authority("detail")
                .appendQueryParameter("itemId", itemId)
                .appendQueryParameter("platformType", String.valueOf(platformTypeCode))
                .appendQueryParameter("backUrl", backUrl)
                .build().toString();
    }

    /**
     * 打开商品详情：有 nebulaLink 时打开它（带 linkCode），否则打开按商品拼出的 deeplink；都带上推广 id
     */
    public static void jumpToDetail(Context context, AdTemplate adTemplate, String backUrl, int platformTypeCode,
                                    String promoteId, String itemId, String nebulaLink, String linkCode) {
        Uri.Builder builder;
        if (TextUtils.isEmpty(nebulaLink)) {
            // A null or empty backUrl is sent as an empty backUrl parameter.
            builder = Uri.parse(buildDeeplinkUrl(itemId, platformTypeCode, TextUtils.isEmpty(backUrl) ? "" : backUrl)).buildUpon();
        } else {
            // nebulaLink wins over the item deeplink. On this path itemId, platformTypeCode and
            // backUrl are not used.
            builder = Uri.parse(nebulaLink).buildUpon().appendQueryParameter("linkCode", linkCode);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.appendQueryParameter("promoteId", promoteId).build());
        // NEW_TASK lets the jump start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Only ActivityNotFoundException is caught. Any other failure reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no app opens item " + itemId + " of photo " + adTemplate.photoInfo.photoId);
        }
    }
}
