package sdk.common.settings;

import android.content.Context;

import com.velderio.ssp.base.listener.IPipeListener;
import com.velderio.ssp.base.listener.ISSPListener;
import com.velderio.ssp.device.CommonUtils;

import app.jsbridge.core.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * SDK 设置，宿主 App 通过 init 传入 Context 与媒体信息
 */
public class SdkConfig {
    private static boolean init;
    private static String mediaId = "";
    private static String customData = "";
    private static String devId = "";
    private static String oaId = "";
    private static String nick = "";
    private static String tuid = "";
    private static ExtData extData = new ExtData(new JSONObject());
    private static IPipeListener pipeListener;
    private static final List<ISSPListener> sspListenerList = new CopyOnWriteArrayList<>();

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

    public static String getNick() {
        return nick;
    }

    public static void setNick(String nick) {
        SdkConfig.nick = nick;
    }

    public static String getTuid() {
        return tuid;
    }

    public static void setTuid(String tuid) {
        SdkConfig.tuid = tuid;
    }

    public static ExtData getExtData() {
        return extData;
    }

    public static void setExtData(ExtData extData) {
        SdkConfig.extData = extData;
    }

    public static IPipeListener getPipeListener() {
        return pipeListener;
    }

    public static void setPipeListener(IPipeListener pipeListener) {
        SdkConfig.pipeListener = pipeListener;
    }

    public static List<ISSPListener> getSspListenerList() {
        return sspListenerList;
    }

    public static void addSspListener(ISSPListener listener) {
        sspListenerList.add(listener);
    }
}
