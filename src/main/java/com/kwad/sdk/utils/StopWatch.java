package com.kwad.sdk.utils;

import android.os.SystemClock;

/**
 * 计时器：累计 start 与 pause 之间的时长
 */
public class StopWatch {
    /**
     * -1 means not running. elapsedRealtime never goes below 0, so any real start time is at least
     * 0.
     */
    private long startTime = -1;
    private long duration;

    public void start() {
        // Calling start while running keeps the original start time.
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (startTime >= 0) {
            // Example: start at 1000 and pause at 1500 adds 500. Pausing while already paused
            // changes nothing.
            duration += SystemClock.elapsedRealtime() - startTime;
            startTime = -1;
        }
    }

    /**
     * 累计时长，毫秒（含正在计时的一段）
     */
    public long getDuration() {
        if (startTime >= 0) {
            return duration + SystemClock.elapsedRealtime() - startTime;
        }
        return duration;
    }
}
