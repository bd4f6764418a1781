package com.kwad.sdk;

import android.content.Context;

import app.jsbridge.core.DeviceInfo;

/**
 * SDK 实例，给出宿主 Context（SdkConfig.init 时保存）
 */
public class KsAdSDKImpl {
    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    /**
     * Null until DeviceInfo.setContext has run.
     */
    public Context getContext() {
        return DeviceInfo.getContext();
    }
}
