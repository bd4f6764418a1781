package com.kwad.sdk.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：间隔不足 500 毫秒的再次点击被忽略
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    /**
     * Starting at -INTERVAL lets the first click pass even when elapsedRealtime is still under 500
     * ms.
     */
    private long lastClickTime = -INTERVAL;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        // Only accepted clicks move the window. Clicks at 0, 300 and 600 ms run at 0 and 600 only.
        lastClickTime = now;
        onThrottledClick(view);
    }

    protected abstract void onThrottledClick(View view);
}
