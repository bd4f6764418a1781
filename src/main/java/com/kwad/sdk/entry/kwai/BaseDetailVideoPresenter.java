/*
 * Plays the detail video muted once the presenter is bound, and switches the poster, replay icon,
 * loading animation, time label and close button to match the player state. onCreate has the
 * subclass bind the poster, replay icon and loading animation, then sets up the looping animation.
 * onBind runs only when DetailContext says the video is playable: it finds the video, time and
 * close views, then starts playback. Playback builds a visibility checker and a new
 * EntryVideoPlayer, stores the player in DetailContext.videoPlayer for other presenters to attach
 * listeners, and registers one shared state listener. onUnbind stops the checker, then pauses and
 * releases the player.
 */
package com.kwad.sdk.entry.kwai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.contentalliance.detail.video.DetailVideoView;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayStateListener;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayStateListenerAdapter;
import com.kwad.sdk.core.visibility.ViewVisibilityChecker;
import com.kwad.sdk.core.visibility.VisibilityListener;
import com.kwad.sdk.entry.video.EntryVideoPlayer;
import com.kwad.sdk.ui.kwai.DensityUtil;
import com.velderio.ssp.R;

/**
 * Base: 详情页视频播放器组件
 * <p>
 * 当VideoView创建完毕后，自动开始播放
 */
public abstract class BaseDetailVideoPresenter extends BasePresenter {
    /**
     * Assigned in initViews during onBind, not in bindViews, so it stays null until the first
     * bind; prepareVideo returns early while it is null.
     */
    protected DetailVideoView videoView;
    private ImageView closeButton;

    protected ImageView posterView;
    private TextView timeView;

    protected ImageView replayIcon;
    protected LottieAnimationView loadingAnimation;

    /**
     * 当前视频播放监听
     */
    private VideoPlayStateListener videoPlayListener;
    /**
     * Replaced by prepareTimer on each playable prepare and passed into the player's constructor,
     * so it must exist before createVideoPlayer runs.
     */
    private ViewVisibilityChecker visibilityChecker;
    /**
     * 当前视频播放器
     */
    private EntryVideoPlayer videoPlayerRef;

    /**
     * ------------------------------- 内部方法 ---------------------------------------
     */

    /**
     * 开始播放
     */
    private void startPlayback() {
        DetailContext detailContext = getDetailContext();
        // Both the missing context and the not-playable cases leave the player and checker
        // untouched.
        if (detailContext == null || !detailContext.videoPlayable.get()) {
            return;
        }

        prepareVideo();

        if (videoPlayerRef != null) {
            videoPlayerRef.addPlayStateListener(videoPlayListener);
            videoPlayerRef.start();
        }

        if (visibilityChecker != null) {
            // A new listener is added to the freshly built checker on every startPlayback; when
            // visible it hides the loading animation and shows the poster, leaving the replay icon
            // as it is.
            visibilityChecker.addVisibilityListener(new VisibilityListener() {
                @Override
                public void onVisible() {
                    hideLoading();
                    updateControlsVisibility(false, null);
                }

                @Override
                public void onInvisible() {

                }
            });
            visibilityChecker.start();
        }
    }

    /**
     * 停止并释放播放
     */
    private void stopPlayback() {
        // The checker is stopped before the player is paused and released.
        if (visibilityChecker != null) {
            visibilityChecker.stop();
        }

        if (videoPlayerRef != null) {
            videoPlayerRef.pause();
            videoPlayerRef.release();
        }
    }

    /**
     * 重置播放器相关状态
     */
    private void prepareVideo() {
        if (videoView == null) {
            return;
        }

        if (!getDetailContext().videoPlayable.get()) {
            return;
        }

        // The timer comes first because createVideoPlayer hands visibilityChecker to the player;
        // reversing the order would give the player the previous checker, or null on the first
        // run.
        prepareTimer();
        createVideoPlayer();
    }

    private void createVideoPlayer() {
        // Any earlier player is released before the field and DetailContext.videoPlayer point to
        // the new one.
        if (videoPlayerRef != null) {
            videoPlayerRef.release();
        }

        // Sound is off and dataFlowAutoStart is false for this entry player.
        videoPlayerRef = new EntryVideoPlayer(getDetailContext().adTemplate, visibilityChecker, videoView,
                new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(false)
                        .dataFlowAutoStart(false)
                        .build());
        // Other presenters read the player from the context, so they can only attach listeners
        // after this assignment.
        getDetailContext().videoPlayer = videoPlayerRef;

        createPlayListener();
        videoPlayerRef.addPlayStateListener(videoPlayListener);
    }

    private void prepareTimer() {
        // When not playable, any existing checker is released and the field keeps its old
        // reference.
        if (!getDetailContext().videoPlayable.get()) {
            if (visibilityChecker != null) {
                visibilityChecker.release();
            }
            return;
        }

        visibilityChecker = new ViewVisibilityChecker(getActivity(), 50);
    }

    private void createPlayListener() {
        // The listener is built once per presenter and reused for every new player.
        if (videoPlayListener != null) {
            return;
        }
        videoPlayListener = new VideoPlayStateListenerAdapter() {
            @Override
            public void onVideoPlayError(int what, int extra) {
                super.onVideoPlayError(what, extra);
                hideLoading();
                // On error the poster and replay icon are shown with no loading animation.
                updateControlsVisibility(false, true);
            }

            @Override
            public void onVideoPreparing() {
                super.onVideoPreparing();
                updateControlsVisibility(false, null);
                showLoading();
            }

            @Override
            public void onVideoPlayCompleted() {
                super.onVideoPlayCompleted();
            }

            @Override
            public void onBufferingPlaying() {
                super.onBufferingPlaying();
                showLoading();
            }

            @Override
            public void onBufferingPaused() {
                super.onBufferingPaused();
                showLoading();
            }

            @Override
            public void onVideoPlayStart() {
                super.onVideoPlayStart();
                updateControlsVisibility(false, null);
            }

            @Override
            public void onVideoPlaying() {
                super.onVideoPlaying();
                hideLoading();
                // Only the playing state shows the time label and close button and hides the
                // poster.
                updateControlsVisibility(true, false);
            }

            @Override
            public void onVideoPaused() {
                super.onVideoPaused();
                hideLoading();
                // Pausing hides the replay icon, unlike the error case.
                updateControlsVisibility(false, false);
            }
        };
    }

    private void showLoading() {
        posterView.setVisibility(View.GONE);
        loadingAnimation.setVisibility(View.VISIBLE);
        // The check avoids restarting an animation that is already running, for example when
        // buffering repeats.
        if (!loadingAnimation.isAnimating()) {
            loadingAnimation.playAnimation();
        }
    }

    private void hideLoading() {
        if (loadingAnimation.isAnimating()) {
            loadingAnimation.cancelAnimation();
        }
        // The poster is not restored here; callers follow with updateControlsVisibility when it
        // should show.
        loadingAnimation.setVisibility(View.GONE);
    }

    @Override
    protected void onBind() {
        super.onBind();
        if (!getDetailContext().videoPlayable.get()) {
            return;
        }

        initViews();
        startPlayback();
    }

    /**
     * Subclasses must assign posterView, replayIcon and loadingAnimation here, because onCreate
     * uses loadingAnimation right after this call.
     */
    protected abstract void bindViews();

    /**
     * A null showReplayIcon leaves the icon unchanged. For example, preparing passes (false,
     * null): the time and close button hide, the poster shows and the icon keeps its state, while
     * (false, true) after an error also shows the icon.
     */
    protected void updateControlsVisibility(boolean playing, Boolean showReplayIcon) {
        if (playing) {
            timeView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);

            replayIcon.setVisibility(View.GONE);
            posterView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

            if (showReplayIcon != null) {
                replayIcon.setVisibility(showReplayIcon ? View.VISIBLE : View.GONE);
            }

            posterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
        // The animation loops without end but stays hidden until showLoading.
        loadingAnimation.setRepeatMode(LottieDrawable.RESTART);
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.setAnimation(R.raw.m);
        loadingAnimation.setVisibility(View.GONE);
    }

    protected void initViews() {
        videoView = (DetailVideoView) findViewById(R.id.A3);
        // The 4 dp corner radius is converted to pixels for the current display.
        videoView.setRadius(DensityUtil.dip2px(getContext(), 4F));
        timeView = (TextView) findViewById(R.id.y3);
        closeButton = (ImageView) findViewById(R.id.z3);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailContext detailContext = getDetailContext();
                if (detailContext != null) {
                    // Close clicks go to every listener in DetailContext with type 7.
                    detailContext.dispatchClick(v, 7);
                }
            }
        });

        // Each bind starts from a stopped loader and the idle look: poster and replay icon shown,
        // time and close hidden.
        hideLoading();
        updateControlsVisibility(false, true);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        stopPlayback();
    }
}
