package com.velderio.ssp.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.jsbridge.core.DeviceInfo;

/**
 * 网络状态等附加信息
 */
public class ExtraInfo {

    static NetworkInfo getActiveNetwork() {
        // Needs the context set by SdkConfig.init. Returns null when no network is active or the
        // service is missing.
        ConnectivityManager manager = (ConnectivityManager) DeviceInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        // Available only means a connection is possible. Use isNetworkConnected when data must
        // actually flow.
        return info != null && info.isAvailable();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的 WiFi 名称（去掉引号），取不到返回空字符串
     */
    public static String getWifiName() {
        WifiManager manager = (WifiManager) DeviceInfo.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // The SSID comes wrapped in quotes. Every quote character is stripped, including any
        // inside the name.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }
}
