package sdk.common.settings;

import android.content.Context;
import android.os.Build;

import com.velbeno.kuaishou.addfp.identifier.DeviceIdProvider;
import com.velbeno.kuaishou.addfp.identifier.asus.AsusIdProvider;
import com.velbeno.kuaishou.addfp.identifier.huawei.HuaweiIdProvider;
import com.velbeno.kuaishou.addfp.identifier.zui.ZuiIdProvider;
import com.velderio.ssp.base.listener.IPipeListener;
import com.velderio.ssp.base.listener.ISSPListener;
import com.velderio.ssp.device.CommonUtils;

import app.http.TaskExecutor;
import app.jsbridge.core.DeviceInfo;
import device.oaid.callback.IdCallback;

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
    /**
     * volatile because the OAID is written from the fetch task's thread and read from others.
     */
    private static volatile String oaId = "";
    private static String nick = "";
    private static String tuid = "";
    private static ExtData extData = new ExtData(new JSONObject());
    private static IPipeListener pipeListener;
    /**
     * Copy-on-write, so the list can be iterated while listeners register. Duplicates and nulls
     * are kept.
     */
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
        // Storing the application context means init never holds an Activity. This must precede
        // anything that reads DeviceInfo's context.
        DeviceInfo.setContext(context.getApplicationContext());
        SdkConfig.mediaId = mediaId;
        SdkConfig.customData = customData;
        CommonUtils.setUserId(uid);
        // init is true before the OAID arrives, so getOaId can still be "" right after init.
        // Calling init again starts another fetch.
        init = true;
        fetchOaId(context.getApplicationContext());
    }

    /**
     * 按设备厂商选择 OAID 提供者，在子线程中获取（会阻塞等待厂商服务），结果存入 oaId
     */
    private static void fetchOaId(Context context) {
        IdCallback callback = new IdCallback() {
            @Override
            public void onResult(boolean success, DeviceIdProvider provider) {
                // A failed fetch keeps the previous value, which is "" by default.
                if (success && provider != null) {
                    setOaId(provider.getOaid());
                }
            }
        };
        String maker = Build.MANUFACTURER;
        final DeviceIdProvider provider;
        // The manufacturer is matched ignoring case. Any other maker skips the fetch, and the OAID
        // stays "" unless setOaId is called.
        if ("ASUS".equalsIgnoreCase(maker)) {
            provider = new AsusIdProvider(context, callback);
        } else if ("HUAWEI".equalsIgnoreCase(maker)) {
            provider = new HuaweiIdProvider(context, callback);
        } else if ("LENOVO".equalsIgnoreCase(maker) || "ZUK".equalsIgnoreCase(maker)) {
            provider = new ZuiIdProvider(context, callback);
        } else {
            return;
        }
        // fetch blocks, so it runs off the calling thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                provider.fetch(callback);
            }
        });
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
        // The live list is returned, so changes made by callers reach every later reader.
        return sspListenerList;
    }

    public static void addSspListener(ISSPListener listener) {
        sspListenerList.add(listener);
    }
}
