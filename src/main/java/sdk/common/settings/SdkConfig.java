package sdk.common.settings;

import android.content.Context;

import com.velderio.ssp.device.CommonUtils;

import app.jsbridge.core.DeviceInfo;

/**
 * SDK 设置，宿主 App 通过 init 传入 Context 与媒体信息
 */
public class SdkConfig {
    private static boolean init;
    private static String mediaId = "";
    private static String customData = "";
    private static String devId = "";
    private static String oaId = "";

    /**
     * 初始化 SDK
     *
     * @param context    宿主 Context
     * @param mediaId    媒体ID
     * @param uid        用户ID
     * @param customData 自定义数据
     */
    public static void init(Context context, String mediaId, String uid, String customData) {
        DeviceInfo.setContext(context.getApplicationContext());
        SdkConfig.mediaId = mediaId;
        SdkConfig.customData = customData;
        CommonUtils.setUserId(uid);
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    public static String getMediaId() {
        return mediaId;
    }

    public static String getCustomData() {
        return customData;
    }

    public static String getDevId() {
        return devId;
    }

    public static void setDevId(String devId) {
        SdkConfig.devId = devId;
    }

    public static String getOaId() {
        return oaId;
    }

    public static void setOaId(String oaId) {
        SdkConfig.oaId = oaId;
    }
}
