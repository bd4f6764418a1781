package com.kwad.sdk.entry.video;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.contentalliance.detail.video.DetailVideoView;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayStateListener;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.visibility.ViewVisibilityChecker;
import com.kwad.sdk.core.visibility.VisibilityListener;
import com.velderio.ssp.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 入口详情页视频播放器：用 MediaPlayer 把模板的视频播放到 DetailVideoView，
 * 状态变化通知 VideoPlayStateListener；视图不可见时暂停，重新可见时继续
 */
public class EntryVideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * 播放进度通知间隔，毫秒
     */
    private static final long PROGRESS_INTERVAL = 500;
    /**
     * DeviceInfo.getNetworkType 的移动网络
     */
    private static final int NETWORK_MOBILE = 2;

    private final AdTemplate adTemplate;
    private final DetailVideoView videoView;
    private final KsAdVideoPlayConfig playConfig;
    private final List<VideoPlayStateListener> listeners = new ArrayList<>();
    /**
     * Uses the main looper, so the progress and resume tasks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared only by release. start and pause leave the player alone until
     * then.
     */
    private boolean prepared;
    /**
     * 是否应处于播放状态（准备完成后据此开始播放）
     */
    private boolean playWhenReady;
    /**
     * Set only when going invisible paused a player that was meant to play, so a pause by the user
     * is not resumed on visible.
     */
    private boolean pausedByInvisible;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends by not re-posting once playback stops or the player is released.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            long duration = mediaPlayer.getDuration();
            long position = mediaPlayer.getCurrentPosition();
            for (VideoPlayStateListener listener : copyListeners()) {
                listener.onVideoPlayProgress(duration, position);
            }
            // One update every 500 ms while playing, e.g. about 30 updates over a 15 s clip.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            pausedByInvisible = false;
            // start checks the network rule again, so a resume can be skipped on mobile data.
            start();
        }
    };

    public EntryVideoPlayer(AdTemplate adTemplate, ViewVisibilityChecker visibilityChecker, DetailVideoView videoView,
                            KsAdVideoPlayConfig playConfig) {
        this.adTemplate = adTemplate;
        this.videoView = videoView;
        this.playConfig = playConfig;
        // The checker watches the video view. Its listener below pauses and resumes this player.
        visibilityChecker.setView(videoView);
        visibilityChecker.addVisibilityListener(new VisibilityListener() {
            @Override
            public void onVisible() {
                if (pausedByInvisible) {
                    // 放到下一轮消息继续播放：先让其他监听处理完可见，播放状态的通知在其后
                    handler.post(resumeTask);
                }
            }

            @Override
            public void onInvisible() {
                // Drops a pending resume, so a quick visible then invisible flip does not restart
                // playback.
                handler.removeCallbacks(resumeTask);
                // Checked before pause, which clears playWhenReady. A player not meant to play is
                // never marked for resume.
                if (playWhenReady) {
                    pause();
                    pausedByInvisible = true;
                }
            }
        });
    }

    public void addPlayStateListener(VideoPlayStateListener listener) {
        // Duplicates are ignored, so each listener receives each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayStateListener(VideoPlayStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 开始或继续播放；未开启移动网络自动播放时，移动网络下不播放
     */
    public void start() {
        // Returns before playWhenReady is touched, so a blocked start leaves the state as it was.
        if (!playConfig.isDataFlowAutoStart() && DeviceInfo.getNetworkType() == NETWORK_MOBILE) {
            return;
        }
        playWhenReady = true;
        if (mediaPlayer == null) {
            // The first start creates and prepares the player. Playback then begins in onPrepared.
            prepare();
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyPlaying();
        }
    }

    public void pause() {
        playWhenReady = false;
        // Before prepare finishes, this only clears playWhenReady, so onPrepared will not start
        // playback and no onVideoPaused is sent.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            for (VideoPlayStateListener listener : copyListeners()) {
                listener.onVideoPaused();
            }
        }
    }

    public void release() {
        playWhenReady = false;
        pausedByInvisible = false;
        // Pending progress and resume tasks are removed, so neither touches the released player.
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(resumeTask);
        if (mediaPlayer != null) {
            // Detached from the view first, so the view no longer holds the player being released.
            videoView.setMediaPlayer(null);
            mediaPlayer.release();
            mediaPlayer = null;
            // A later start builds a new player and prepares it again from the start.
            prepared = false;
        }
    }

    private void prepare() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Sent before setDataSource, so a setup error always follows onVideoPreparing.
        for (VideoPlayStateListener listener : copyListeners()) {
            listener.onVideoPreparing();
        }
        try {
            mediaPlayer.setDataSource(AdTemplateHelper.getVideoUrl(adTemplate));
            if (!playConfig.isVideoSoundEnable()) {
                // Mute is applied once at setup. A later change to the config does not affect this
                // player.
                mediaPlayer.setVolume(0f, 0f);
            }
            videoView.setMediaPlayer(mediaPlayer);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any setup exception is reported as MEDIA_ERROR_UNKNOWN with extra 0 instead of being
            // thrown.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // onVideoPrepared fires even when playback is not wanted, e.g. after a pause during
        // preparing.
        prepared = true;
        for (VideoPlayStateListener listener : copyListeners()) {
            listener.onVideoPrepared();
        }
        if (playWhenReady) {
            mp.start();
            for (VideoPlayStateListener listener : copyListeners()) {
                // onVideoPlayStart is sent only on the first start after prepare. Later resumes
                // send only onVideoPlaying.
                listener.onVideoPlayStart();
            }
            notifyPlaying();
        }
    }

    private void notifyPlaying() {
        for (VideoPlayStateListener listener : copyListeners()) {
            listener.onVideoPlaying();
        }
        // Removed before running, so only one progress loop is active. run sends one update at
        // once.
        handler.removeCallbacks(progressTask);
        progressTask.run();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        playWhenReady = false;
        for (VideoPlayStateListener listener : copyListeners()) {
            // A final update with position equal to duration, e.g. 15000 of 15000, so listeners
            // reach the end even if the last tick was at 14800.
            listener.onVideoPlayProgress(mp.getDuration(), mp.getDuration());
            listener.onVideoPlayCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        playWhenReady = false;
        for (VideoPlayStateListener listener : copyListeners()) {
            listener.onVideoPlayError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            for (VideoPlayStateListener listener : copyListeners()) {
                // Buffering is reported by intent, playWhenReady, not by whether the player is
                // playing.
                if (playWhenReady) {
                    listener.onBufferingPlaying();
                } else {
                    listener.onBufferingPaused();
                }
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && playWhenReady) {
            // The end of buffering resends onVideoPlaying and restarts progress only when play is
            // wanted.
            notifyPlaying();
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoView.setVideoSize(width, height);
    }

    private List<VideoPlayStateListener> copyListeners() {
        // Listeners are notified from a copy, so a listener may remove itself during a callback.
        return new ArrayList<>(listeners);
    }
}
