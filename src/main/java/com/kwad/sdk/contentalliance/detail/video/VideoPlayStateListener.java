package com.kwad.sdk.contentalliance.detail.video;

/**
 * 视频播放状态监听
 */
public interface VideoPlayStateListener {
    /**
     * 播放进度，毫秒
     */
    void onVideoPlayProgress(long duration, long position);

    void onVideoPreparing();

    void onVideoPrepared();

    void onVideoPlayStart();

    void onVideoPlaying();

    void onVideoPaused();

    /**
     * 播放中缓冲
     */
    void onBufferingPlaying();

    /**
     * 暂停时缓冲
     */
    void onBufferingPaused();

    void onVideoPlayCompleted();

    /**
     * what and extra come from MediaPlayer's error callback. A failed player setup reports
     * MEDIA_ERROR_UNKNOWN with extra 0.
     */
    void onVideoPlayError(int what, int extra);
}
