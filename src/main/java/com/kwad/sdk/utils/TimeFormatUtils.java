package com.kwad.sdk.utils;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatUtils {

    /**
     * 毫秒格式化为 mm:ss（不足一秒的部分舍去，负数按 0 处理）
     */
    public static String formatDuration(long millis) {
        // 125,999 ms becomes 125 s and gives "02:05". Minutes are not capped, so one hour gives
        // "60:00".
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
