package com.kwad.sdk.core.visibility;

/**
 * 视图可见性变化监听
 */
public interface VisibilityListener {
    /**
     * Called only on a change, plus once after each start.
     */
    void onVisible();

    void onInvisible();
}
