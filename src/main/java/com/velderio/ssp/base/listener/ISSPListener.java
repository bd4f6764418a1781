package com.velderio.ssp.base.listener;

import com.velderio.ssp.base.bean.ShareData;

/**
 * 宿主监听 H5 页面的分享请求，通过 SdkConfig.addSspListener 注册
 */
public interface ISSPListener {
    /**
     * Receives ShareData as filled in, so any of its fields may be null.
     */
    void share(ShareData shareData);
}
