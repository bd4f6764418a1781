package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * 入口详情页视频播放事件上报
 */
public class EntryReporter {
    /**
     * Each report method sends one of these codes as actionType.
     */
    public static final int ACTION_VIDEO_PLAY_START = 1;
    public static final int ACTION_VIDEO_PLAY_RESUME = 2;
    public static final int ACTION_VIDEO_PLAY_END = 3;

    public static void reportVideoPlayStart(AdTemplate adTemplate, long entryId) {
        ReportManager.report(new ReportTask(ACTION_VIDEO_PLAY_START, adTemplate, buildParams(entryId)));
    }

    public static void reportVideoPlayResume(AdTemplate adTemplate, long entryId) {
        ReportManager.report(new ReportTask(ACTION_VIDEO_PLAY_RESUME, adTemplate, buildParams(entryId)));
    }

    /**
     * @param playDuration 本次播放时长，毫秒
     * @param closeType    结束原因（离开 2，点击 5）
     * @param playType     1 播放完成，2 未播完
     */
    public static void reportVideoPlayEnd(AdTemplate adTemplate, long entryId, long playDuration, int closeType, int playType) {
        // Every report carries entryId. End reports add the duration, close reason and play type,
        // e.g. entryId 7, 3200 ms, closeType 2, playType 2.
        Map<String, Object> params = buildParams(entryId);
        params.put("playDuration", playDuration);
        params.put("closeType", closeType);
        params.put("playType", playType);
        ReportManager.report(new ReportTask(ACTION_VIDEO_PLAY_END, adTemplate, params));
    }

    private static Map<String, Object> buildParams(long entryId) {
        // A new mutable map per report, so adding keys never affects another task.
        Map<String, Object> params = new HashMap<>();
        params.put("entryId", entryId);
        return params;
    }
}
