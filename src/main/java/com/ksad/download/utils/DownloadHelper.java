package com.ksad.download.utils;

import android.content.Context;

import com.velderio.ssp.device.ExtraInfo;

/**
 * 下载相关的网络判断
 */
public class DownloadHelper {

    /**
     * The context argument is not used.
     */
    public static boolean isNetworkConnected(Context context) {
        return ExtraInfo.isNetworkConnected();
    }
}
