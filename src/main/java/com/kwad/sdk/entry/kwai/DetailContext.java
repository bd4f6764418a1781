/*
 * Shared state for one detail item's presenters: the ad template and entry info, the playable
 * flag, the player currently in use and the item click listeners.
 */
package com.kwad.sdk.entry.kwai;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.common.ValueHolder;
import com.kwad.sdk.core.mvp.BaseContext;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.EntryInfo;
import com.kwad.sdk.entry.video.EntryVideoPlayer;
import com.kwad.sdk.entry.view.EntryItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页上下文DetailContext
 */
public class DetailContext extends BaseContext {

    @NonNull
    public AdTemplate adTemplate;

    @NonNull
    public EntryInfo adInfo;

    @NonNull
    public ValueHolder<Boolean> videoPlayable;

    /**
     * Set by BaseDetailVideoPresenter when it creates a player; null before that.
     */
    @Nullable
    public EntryVideoPlayer videoPlayer;

    /**
     * 点击事件监听
     */
    @NonNull
    public List<EntryItemView.OnItemClickListener> clickListeners = new ArrayList<>();

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        // Only the player is released; the field is not cleared.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    public void dispatchClick(View view, int type) {
        // Listeners are called in insertion order and null entries are skipped; an empty list does
        // nothing.
        if (!clickListeners.isEmpty()) {
            for (EntryItemView.OnItemClickListener listener : clickListeners) {
                if (listener != null) {
                    listener.onItemClick(view, type);
                }
            }
        }
    }
}
