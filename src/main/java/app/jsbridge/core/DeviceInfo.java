package app.jsbridge.core;

import android.content.Context;

/**
 * 持有宿主 App 的 Context，由 SdkConfig.init 传入
 */
public class DeviceInfo {
    /**
     * Null until setContext is called, so every reader fails before SDK initialisation.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
