package com.kwad.sdk.core.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时检查视图是否显示在屏幕上，可见性变化时（以及 start 后的首次检查）通知监听
 */
public class ViewVisibilityChecker {
    private final Handler handler;
    private final long interval;
    private final List<VisibilityListener> listeners = new ArrayList<>();
    private final Rect visibleRect = new Rect();
    private View view;
    /**
     * Boxed so that null means not checked yet. start resets it, so the first check after start
     * always notifies.
     */
    private Boolean visible;
    private boolean running;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            check();
            if (running) {
                // Re-posted only while running, so stop also ends the loop when it is called from
                // a listener during check.
                handler.postDelayed(this, interval);
            }
        }
    };

    /**
     * @param context  所在页面
     * @param interval 检查间隔，毫秒
     */
    public ViewVisibilityChecker(Context context, long interval) {
        // Uses the main looper, so later checks and listener calls run on the UI thread.
        this.handler = new Handler(context.getMainLooper());
        this.interval = interval;
    }

    /**
     * 要检查的视图
     */
    public void setView(View view) {
        this.view = view;
    }

    public void addVisibilityListener(VisibilityListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        visible = null;
        // The first check runs at once on the caller's thread. Later checks run every interval ms.
        checkTask.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(checkTask);
    }

    public void release() {
        stop();
        listeners.clear();
        view = null;
    }

    private void check() {
        // A view that is null, not shown or fully off screen counts as invisible.
        boolean nowVisible = view != null && view.isShown() && view.getGlobalVisibleRect(visibleRect);
        if (visible != null && visible == nowVisible) {
            return;
        }
        visible = nowVisible;
        // Iterates over a copy, so listeners may add listeners while being notified.
        for (VisibilityListener listener : new ArrayList<>(listeners)) {
            if (nowVisible) {
                listener.onVisible();
            } else {
                listener.onInvisible();
            }
        }
    }
}
