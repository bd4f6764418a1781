package com.kwad.sdk.ec.download;

import android.content.Context;

/**
 * 下载中标题用到的应用名，init 时从宿主应用读出
 */
public enum EcKwaiInfoManager {
    INSTAANCE;

    /**
     * Empty until init runs, so getAppName never returns null.
     */
    private String appName = "";

    public void init(Context context) {
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppName() {
        return appName;
    }
}
