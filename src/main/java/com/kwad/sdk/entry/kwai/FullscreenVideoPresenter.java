/*
 * Full-screen layout of the detail video: it binds its own poster, replay icon, loading animation,
 * subtitle and duration views, and keeps the subtitle and duration visible except while the video
 * is playing.
 */
package com.kwad.sdk.entry.kwai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velderio.ssp.R;

public class FullscreenVideoPresenter extends BaseDetailVideoPresenter {
    private TextView subtitleView;
    private TextView durationView;

    @Override
    protected void updateControlsVisibility(boolean playing, Boolean showReplayIcon) {
        super.updateControlsVisibility(playing, showReplayIcon);
        // Runs after the base update, so these two labels follow the same playing flag as the time
        // label.
        subtitleView.setVisibility(playing ? View.GONE : View.VISIBLE);
        durationView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindViews() {
        posterView = (ImageView) findViewById(R.id.w3);
        replayIcon = (ImageView) findViewById(R.id.v3);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.t3);
        subtitleView = (TextView) findViewById(R.id.s3);
        durationView = (TextView) findViewById(R.id.x3);
    }
}
