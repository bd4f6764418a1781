package com.kwad.sdk.contentalliance.detail.video;

/**
 * 视频播放状态监听的空实现，按需覆写
 */
public class VideoPlayStateListenerAdapter implements VideoPlayStateListener {
    /**
     * Every callback is empty, so a subclass overrides only the ones it needs. New interface
     * methods must get an empty body here too.
     */
    @Override
    public void onVideoPlayProgress(long duration, long position) {
    }

    @Override
    public void onVideoPreparing() {
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlaying() {
    }

    @Override
    public void onVideoPaused() {
    }

    @Override
    public void onBufferingPlaying() {
    }

    @Override
    public void onBufferingPaused() {
    }

    @Override
    public void onVideoPlayCompleted() {
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
    }
}
