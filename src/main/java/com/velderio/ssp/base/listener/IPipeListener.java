package com.velderio.ssp.base.listener;

/**
 * 宿主接收 H5 页面通过 pipe 发来的动作与数据，通过 SdkConfig.setPipeListener 设置
 */
public interface IPipeListener {
    /**
     * The SDK passes action and data through. Their meaning is agreed between the page and the
     * host.
     */
    void pipe(String action, String data);
}
