package com.velderio.ssp.base.listener;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface RequestCallback {
    void success(String result);

    /**
     * AdClient appends error after its REQUEST_FAILED text, separated by a colon.
     */
    void failed(String error);
}
