package com.velderio.ssp.ad.listener;

import com.velderio.ssp.ad.bean.SSPAd;

/**
 * 广告加载、展示、点击与下载安装的回调，在主线程调用
 */
public interface OnAdLoadListener {
    /**
     * 广告已取得（信息流、全屏视频由宿主自行展示）
     */
    void onAdLoad(SSPAd ad);

    void onAdClick(SSPAd ad);

    void onAdDismiss(SSPAd ad);

    /**
     * code is the server's code, or an ErrorCodes value such as 1001 or 1002 with that code's
     * text.
     */
    void onError(int code, String message);

    /**
     * 广告状态变化
     *
     * @param closeState 3 显示了关闭按钮，4 未显示
     * @param event      4 点击，5 关闭
     */
    void onStatus(int closeState, int code, int event, String message);

    void onStartDownload(String adId);

    void onDownloadCompleted(String adId);

    void onStartInstall(String adId);

    void onInstallCompleted(String adId);
}
