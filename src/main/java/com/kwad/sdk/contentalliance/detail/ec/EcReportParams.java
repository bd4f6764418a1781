/*
 * Builds string-keyed parameter maps for e-commerce ad events and hands them to ReportManager as
 * ReportTasks. buildBaseParams supplies the shared keys from the AdTemplate, and the item, time,
 * stay-time and play-end helpers add their own keys on top. Every sending path ends in
 * reportWithLog, which sends nothing unless the template's photo carries a non-empty
 * shennongjiaLog.
 */
package com.kwad.sdk.contentalliance.detail.ec;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.report.ReportManager;
import com.kwad.sdk.core.report.ReportTask;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.PhotoInfoHelper;
import com.kwad.sdk.core.response.model.AdSkuInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.PhotoInfo;

import java.util.HashMap;
import java.util.Map;

public class EcReportParams {
    public static Map<String, Object> buildBaseParams(@NonNull AdTemplate adTemplate) {
        HashMap params = new HashMap();
        PhotoInfo photoInfo = adTemplate.photoInfo;
        // The adLogStr key is set here only when a log string exists; reportWithLog writes it
        // again just before sending.
        if (photoInfo != null && photoInfo.productInfo.shennongjiaLog != null) {
            params.put("adLogStr", photoInfo.productInfo.shennongjiaLog);
        }
        params.put("photoId", PhotoInfoHelper.getPhotoId(adTemplate.photoInfo));
        params.put("itemId", AdInfoHelper.getItemId(adTemplate));
        params.put("adBusinessType ", 1);
        params.put("contentSubType", AdInfoHelper.getContentSubType(adTemplate));
        params.put("wheShowCommission", AdInfoHelper.getShowCommission(adTemplate));
        params.put("contentStyle", AdInfoHelper.getContentStyle(adTemplate));
        return params;
    }

    public static Map<String, Object> buildItemParams(AdTemplate adTemplate, AdSkuInfo adSkuInfo, int goodSource, int elementType) {
        Map<String, Object> params = buildBaseParams(adTemplate);
        // Replaces the itemId that buildBaseParams put from the template with the SKU's own id, so
        // the SKU value is the one reported.
        params.put("itemId", adSkuInfo.getItemId());
        params.put("elementType", elementType);
        params.put("goodSource", goodSource);
        return params;
    }

    public static void reportTime(AdTemplate adTemplate, int actionType) {
        Map<String, Object> params = buildBaseParams(adTemplate);
        Logger.info("report time", "" + actionType);
        reportWithLog(adTemplate, actionType, params);
    }

    public static void reportWithLog(AdTemplate adTemplate, int actionType, Map<String, Object> map) {
        String adLogStr = adTemplate.photoInfo.productInfo.shennongjiaLog;
        // A null or empty log string drops the event silently: no task is created and the map gets
        // no adLogStr key.
        if (adLogStr != null && !"".equals(adLogStr)) {
            map.put("adLogStr", adTemplate.photoInfo.productInfo.shennongjiaLog);
            ReportManager.report(new ReportTask(actionType, adTemplate, map));
        }
    }

    public static void reportWithStayTime(AdTemplate adTemplate, int actionType, Map<String, Object> map, long startTime, boolean playable) {
        // Copying into a new map keeps the caller's map free of the stay-time and adLogStr keys
        // added below.
        HashMap reportParams = new HashMap();
        if (map != null) {
            reportParams.putAll(map);
        }
        // A startTime of zero or below is treated as no recorded start, so no duration key is
        // added.
        if (startTime > 0) {
            putStayDuration(reportParams, startTime, playable);
        }
        reportWithLog(adTemplate, actionType, reportParams);
    }

    private static void putStayDuration(@NonNull Map<String, Object> map, long startTime, boolean playable) {
        // For example, a startTime of 1000 with the clock at 4500 gives 3500 ms; a negative
        // difference, from a clock set back, is stored as 0.
        long stayDuration = System.currentTimeMillis() - startTime;
        map.put(playable ? "playablePageStayTime" : "stayDuration", stayDuration >= 0 ? stayDuration : 0L);
    }

    public static void reportPlayEnd(AdTemplate adTemplate, long playDuration, long videoDuration, int closeType) {
        Map<String, Object> params = buildBaseParams(adTemplate);
        params.put("playDuration", playDuration);
        params.put("itemCloseType", closeType);
        params.put("adLogStr", adTemplate.photoInfo.productInfo.shennongjiaLog);
        // A closeType of 16 is sent as action type 23; every other closeType is sent as action
        // type 3.
        reportWithLog(adTemplate, closeType == 16 ? 23 : 3, params);
    }
}
