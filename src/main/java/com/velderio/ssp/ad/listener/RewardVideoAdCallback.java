package com.velderio.ssp.ad.listener;

import com.velderio.ssp.ad.bean.SSPAd;

/**
 * 激励视频广告的回调，在主线程调用；视频由宿主播放
 */
public interface RewardVideoAdCallback {
    void onAdLoad(SSPAd ad);

    /**
     * code is the server's code, or an ErrorCodes value, as for OnAdLoadListener.
     */
    void onError(int code, String message);
}
