/*
 * Portrait layout of the detail video: it binds its own poster, replay icon, loading animation and
 * subtitle, hides the subtitle while playing and lets the video view adapt to the video's size.
 */
package com.kwad.sdk.entry.kwai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velderio.ssp.R;

public class PortraitVideoPresenter extends BaseDetailVideoPresenter {
    private TextView subtitleView;

    @Override
    protected void updateControlsVisibility(boolean playing, Boolean showReplayIcon) {
        super.updateControlsVisibility(playing, showReplayIcon);
        subtitleView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must follow super.initViews, which is where videoView is assigned.
        videoView.setAdaptVideoSize(true);
    }

    @Override
    protected void bindViews() {
        posterView = (ImageView) findViewById(R.id.d3);
        replayIcon = (ImageView) findViewById(R.id.e3);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.c3);
        subtitleView = (TextView) findViewById(R.id.b3);
    }
}
