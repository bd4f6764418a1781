package com.velderio.ssp.interaction;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.FrameLayout;

/**
 * 开屏广告视图；点击广告打开落地页时由 AdClickHandler 取消其跳过倒计时
 */
public class SplashAdView extends FrameLayout {
    private CountDownTimer countDownTimer;

    public SplashAdView(Context context) {
        super(context);
    }

    /**
     * Repeated calls do nothing once the timer is cleared, and a null timer is skipped.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
