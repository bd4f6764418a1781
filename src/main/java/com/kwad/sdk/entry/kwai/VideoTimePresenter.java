/*
 * Shows the remaining video time in the time label (the same view id the video presenter shows and
 * hides). On bind it shows the full duration from the ad template, then listens to the shared
 * player and updates the label on each progress callback. onUnbind removes the listener from the
 * player.
 */
package com.kwad.sdk.entry.kwai;

import android.widget.TextView;

import com.kwad.sdk.contentalliance.detail.video.VideoPlayStateListener;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayStateListenerAdapter;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.utils.TimeFormatUtils;
import com.velderio.ssp.R;

/**
 * 视频剩余时间
 */
public class VideoTimePresenter extends BasePresenter {

    /**
     * 倒计时时间
     */
    private TextView timeView;

    /**
     * Built once and reused across binds, so removal on unbind takes out the same instance that
     * was added.
     */
    private VideoPlayStateListener progressListener;

    private void updateTime(long time) {
        timeView.setText(TimeFormatUtils.formatDuration(time));
    }

    private void addProgressListener() {
        DetailContext detailContext = getDetailContext();
        if (detailContext == null || !detailContext.videoPlayable.get()) {
            return;
        }
        createProgressListener();
        if (detailContext.videoPlayer != null) {
            detailContext.videoPlayer.addPlayStateListener(progressListener);
        }
    }

    private void removeProgressListener() {
        if (getDetailContext() == null || getDetailContext().videoPlayer == null) {
            return;
        }
        getDetailContext().videoPlayer.removePlayStateListener(progressListener);
    }

    private void createProgressListener() {
        if (progressListener != null) {
            return;
        }
        progressListener = new VideoPlayStateListenerAdapter() {
            @Override
            public void onVideoPlayProgress(long duration, long position) {
                // The label shows duration minus position; for example, duration 15000 and
                // position 4000 format 11000.
                updateTime(duration - position);
            }
        };
    }

    @Override
    protected void onBind() {
        super.onBind();
        if (!getDetailContext().videoPlayable.get()) {
            return;
        }

        timeView = (TextView) findViewById(R.id.y3);
        // Until the first progress callback, the label shows the full duration from the template.
        updateTime(AdTemplateHelper.getVideoDuration(getDetailContext().adTemplate));
        // Relies on DetailContext.videoPlayer already being set; if it is null, the label stays at
        // the full duration.
        addProgressListener();
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        removeProgressListener();
    }
}
