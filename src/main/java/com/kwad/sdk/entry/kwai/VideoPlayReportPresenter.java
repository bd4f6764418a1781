/*
 * Reports video play events for one detail item: start or resume each time playback begins, and
 * one play-end report with the timed duration for each segment. On bind it resets its counters,
 * copies the template and entry info, and listens to DetailContext.videoPlayer, which must already
 * be set by the video presenter or no callbacks arrive. A segment ends on pause or unbind (close
 * type 2) or on any click dispatched through the context (close type 5). The reported flag is set
 * by an end report and cleared by the next start or resume, so only the first of these reports
 * goes out per segment.
 */
package com.kwad.sdk.entry.kwai;

import android.view.View;

import com.kwad.sdk.contentalliance.detail.video.VideoPlayStateListener;
import com.kwad.sdk.core.report.EntryReporter;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.EntryInfo;
import com.kwad.sdk.entry.view.EntryItemView;
import com.kwad.sdk.utils.StopWatch;

/**
 * 视频播放事件上报组件
 */
public class VideoPlayReportPresenter extends BasePresenter implements VideoPlayStateListener {
    private AdTemplate adTemplate;

    /**
     * 用于上报的广告信息
     */
    private EntryInfo entryInfo;

    /**
     * 重新开始播放的标志位
     */
    private boolean pausedFlag = false;

    /**
     * 视频完播的标志位
     */
    private boolean playEnded = false;

    /**
     * 是否已经完成事件上报
     */
    private boolean reported = false;

    /**
     * 播放时长统计
     */
    private StopWatch playTimer;

    /**
     * For example, the user clicks while playing: type 5 is sent and reported becomes true, so the
     * unbind report that follows is skipped.
     */
    private void reportPlayEnd(int closeType) {
        if (adTemplate == null || entryInfo == null) {
            return;
        }

        if (reported) {
            return;
        }
        reported = true;

        // The play type is 1 if completion was seen during this bind and 2 otherwise.
        int playType = playEnded ? 1 : 2;
        EntryReporter.reportVideoPlayEnd(adTemplate, entryInfo.entryId, playTimer.getDuration(), closeType, playType);
    }

    private void reportPlayState(boolean resume) {
        if (adTemplate == null || entryInfo == null) {
            return;
        }
        // Clearing the flag lets the next pause, click or unbind send an end report again.
        reported = false;

        if (resume) {
            EntryReporter.reportVideoPlayResume(adTemplate, entryInfo.entryId);
        } else {
            EntryReporter.reportVideoPlayStart(adTemplate, entryInfo.entryId);
        }
    }

    private void resetState() {
        // A new StopWatch per bind keeps durations from one bind out of the next.
        playTimer = new StopWatch();
        pausedFlag = false;
        playEnded = false;
    }

    private void registerPlayListener() {
        DetailContext detailContext = getDetailContext();
        if (detailContext == null || !detailContext.videoPlayable.get()) {
            return;
        }
        // If no player is set yet, this presenter receives no play callbacks for this bind.
        if (detailContext.videoPlayer != null) {
            detailContext.videoPlayer.addPlayStateListener(this);
        }
    }

    private void unregisterPlayListener() {
        if (getDetailContext() == null || getDetailContext().videoPlayer == null) {
            return;
        }
        getDetailContext().videoPlayer.removePlayStateListener(this);
    }

    private void reportPlayEndOnLeave() {
        reportPlayEnd(2);
    }

    @Override
    protected void onBind() {
        super.onBind();
        if (!getDetailContext().videoPlayable.get()) {
            return;
        }
        resetState();
        adTemplate = getDetailContext().adTemplate;
        entryInfo = getDetailContext().adInfo;
        registerPlayListener();
        // Any click dispatched through DetailContext, including the video close button, ends the
        // segment with close type 5.
        getDetailContext().clickListeners.add(new EntryItemView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int action) {
                reportPlayEnd(5);
            }
        });
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // The end report is sent before unregistering, using the state gathered so far.
        reportPlayEndOnLeave();
        unregisterPlayListener();
    }

    @Override
    public void onVideoPlayProgress(long duration, long position) {

    }

    @Override
    public void onVideoPreparing() {
        // Clears the pause mark so the first playing after a new preparation reports a start, not
        // a resume.
        pausedFlag = false;
    }

    @Override
    public void onVideoPlayCompleted() {
        playEnded = true;
    }

    @Override
    public void onBufferingPlaying() {

    }

    @Override
    public void onBufferingPaused() {

    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoPlaying() {
        // Play, pause, then play gives a start, an end of type 2, then a resume.
        reportPlayState(pausedFlag);
        pausedFlag = false;
        playTimer.start();
    }

    @Override
    public void onVideoPaused() {
        pausedFlag = true;
        playTimer.pause();
        // Pausing ends the segment with close type 2 and stops the timer, so a later resume keeps
        // adding to the same StopWatch.
        reportPlayEndOnLeave();
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        // An error only stops the timer; the end report waits for a pause, click or unbind.
        playTimer.pause();
    }
}
