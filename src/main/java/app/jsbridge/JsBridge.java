package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velderio.ssp.base.activity.SSPWebActivity;
import com.velderio.ssp.base.bean.ItemBean;
import com.velderio.ssp.base.bean.ShareData;
import com.velderio.ssp.base.listener.ISSPListener;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.base.widget.SSPBaseWebView;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.DeviceInfo;
import com.velderio.ssp.device.ErrorReporter;
import com.velderio.ssp.device.JsonUtil;

import app.crypto.DesCipher;
import app.sdk.dialog.LoadingDialog;
import app.sdk.download.AdInfoBean;
import app.sdk.download.DownloadListener2;
import app.sdk.download.DownloadManager;
import app.endpoints.EndpointKeys;
import app.endpoints.ExtraKeys;
import app.http.HttpClient;
import app.sdk.notification.DetailBean;
import app.sdk.notification.NotificationManager;
import sdk.common.settings.SdkConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 供SDK内部的H5调用原生方法的类
 */
public class JsBridge {

    /**
     * WebView对象
     */
    protected final WebView webView;

    /**
     * 等待弹框
     */
    private LoadingDialog loadingDialog;

    /**
     * 上下文的引用，使用弱引用获取调用本类的Context，防止内存泄漏
     */
    private WeakReference<Context> contextRef;

    public JsBridge(WebView webview) {
        this.webView = webview;
        if (webview != null) {
            contextRef = new WeakReference<>(webview.getContext());
        }
    }

    /**
     * 转义字符串，使其可以安全地放入JS单引号字符串中
     *
     * @param value 原始字符串
     * @return 转义后的字符串
     */
    static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * 开始下载
     *
     * @param adInfoBean 广告信息对象
     */
    private void startDownload(final AdInfoBean adInfoBean) {
        if (adInfoBean == null) {
            return;
        }

        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new DownloadManager(adInfoBean, new DownloadListener2() {
                        @Override
                        public void onDownloadStart(String mid) {
                            callJs("downloadStart('" + mid + "')");
                        }

                        @Override
                        public void onDownloadProgress(String mid, double downloaded, long speed, long total, int percent) {
                            callJs("downloadProgress('" + mid + "'," + downloaded + "," + speed + "," + total + "," + percent + ")");
                        }

                        @Override
                        public void onDownloadError(String mid, int errorCode, String message) {
                            callJs("downloadError('" + mid + "'," + errorCode + ",'" + escapeJs(message) + "')");
                        }

                        @Override
                        public void onInstallEnd(String mid, String path) {
                            callJs("installEnd('" + mid + "','" + path + "')");
                        }

                        @Override
                        public void onInstallStart(String mid) {
                            callJs("installStart('" + mid + "')");
                        }

                        @Override
                        public void onDownloadEnd(String mid, String path) {
                            callJs("downloadEnd('" + mid + "','" + path + "')");
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * 查找容器view
     */
    protected FrameLayout findContainerView() {
        FrameLayout containerView = null;
        if (webView != null && getContext() instanceof Activity) {
            try {
                Resources res = getContext().getResources();
                int resId = res.getIdentifier(DesCipher.decryptBytes(ExtraKeys.CONTAINER_VIEW_ID), "id", getPackageName());
                containerView = ((Activity) getContext()).findViewById(resId);
            } catch (Exception e) {
                containerView = null;
            }
        }

        return containerView;
    }

    /**
     * 检测上下文对象是否还存在
     */
    public boolean isContextAlive() {
        return contextRef != null && contextRef.get() != null;
    }

    /**
     * 捕获深度链接
     *
     * @param url 需要加载的URL
     */
    @android.webkit.JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void captureDeepLink(String url) {
        captureDeepLink(url, false);
    }

    /**
     * 捕获深度链接
     *
     * @param url       需要加载的URL
     * @param openInApp 是否打开APP
     */
    @android.webkit.JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void captureDeepLink(String url, boolean openInApp) {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new CaptureDeepLinkRunnable(this, openInApp, url));
        }
    }

    /**
     * 显示或检查通知
     *
     * @param data 通知对象内容，json格式
     */
    @android.webkit.JavascriptInterface
    public void checkAndShowNotification(final String data) {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (NotificationManager.isEnabled()) {
                        DetailBean detailBean = JsonUtil.parseDetailBean(data);
                        NotificationManager.show(detailBean);
                    } else {
                        showToast(DesCipher.decryptBytes(ExtraKeys.NOTIFICATION_DISABLED_TIP));
                        NotificationManager.openSettings();

                    }
                }
            });
        }
    }

    /**
     * 检查权限
     *
     * @param permission 权限，例如：android.permission.ACCESS_FINE_LOCATION
     */
    @android.webkit.JavascriptInterface
    public boolean checkPermission(String permission) {
        return DeviceInfo.hasPermission(permission);
    }

    /**
     * 清除Cookie
     */
    @android.webkit.JavascriptInterface
    public void cleanCookie() {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                }
            });
        }
    }

    /**
     * 清除LocalStorage
     */
    @android.webkit.JavascriptInterface
    public void cleanLocalStorage() {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebStorage.getInstance().deleteAllData();
                }
            });
        }
    }

    /**
     * 清除WebView缓存
     */
    @android.webkit.JavascriptInterface
    public void cleanWebViewCache() {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (webView instanceof SSPBaseWebView) {
                            ((SSPBaseWebView) webView).clearCache();
                        } else {
                            webView.clearCache(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 调用JS
     *
     * @param function 需要执行的JS语句
     */
    public void callJs(String function) {
        evaluateJs(function, null);
    }

    /**
     * 下载应用APP
     *
     * @param params 广告信息对象
     */
    @android.webkit.JavascriptInterface
    public void download(String params) {
        startDownload(JsonUtil.parseAdInfo(params));
    }

    /**
     * 静默下载APP
     *
     * @param apk 下载地址
     */
    @android.webkit.JavascriptInterface
    public void downloadSilent(String apk) {
        AdInfoBean adInfoBean = new AdInfoBean();
        adInfoBean.setId(Calendar.getInstance().getTimeInMillis() + "");
        adInfoBean.setDownloadUrl(apk);
        adInfoBean.setShowNotification(false);
        startDownload(adInfoBean);
    }

    /**
     * 执行JS
     *
     * @param function       需要执行的JS语句
     * @param resultCallback 执行结果回调
     */
    public void evaluateJs(String function, ValueCallback<String> resultCallback) {
        if (null == webView) {
            if (null != resultCallback) {
                resultCallback.onReceiveValue("");
            }
            return;
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + function);
            if (null != resultCallback) {
                resultCallback.onReceiveValue("");
            }
        } else {
            webView.evaluateJavascript("javascript:" + function, resultCallback);
        }
    }

    /**
     * 取消Loading弹框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * finish Activity
     */
    @android.webkit.JavascriptInterface
    public void finish() {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isContextAlive()) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    /**
     * 检测Intent是否可以被处理
     *
     * @param intent 需要匹配的intent
     * @return true    可操作该intent
     * false   无法操作该Intent
     */
    public boolean canHandleIntent(Intent intent) {
        if (!isContextAlive()) {
            return false;
        }

        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    /**
     * 获取安卓ID
     */
    @android.webkit.JavascriptInterface
    public String getAndroidId() {
        return DeviceInfo.getAndroidId();
    }

    /**
     * 获取安卓系统版本号
     */
    @android.webkit.JavascriptInterface
    public int getAndroidVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取API版本号
     */
    @android.webkit.JavascriptInterface
    public String getApiVersion() {
        return "2.9.1";
    }

    /**
     * 获取APP 的渠道号
     */
    @android.webkit.JavascriptInterface
    public String getAppChannelId() {
        return CommonUtils.getChannelId();
    }

    /**
     * 获取APP 信息
     */
    @android.webkit.JavascriptInterface
    public String getAppInfo() {
        return JsonUtil.getAppInfo().toString();
    }

    /**
     * 获取应用程序名
     */
    @android.webkit.JavascriptInterface
    public String getAppName() {
        return CommonUtils.getAppName();
    }

    /**
     * 获取上下文对象，使用弱引用获取调用本类的Context，防止内存泄漏
     */
    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * 获取自定义数据
     */
    @android.webkit.JavascriptInterface
    public String getCustomData() {
        return SdkConfig.getCustomData();
    }

    /**
     * 获取设备ID
     */
    @android.webkit.JavascriptInterface
    public String getDevId() {
        return SdkConfig.getDevId();
    }

    /**
     * 获取设备信息
     */
    @android.webkit.JavascriptInterface
    public String getDevInfo() {
        return JsonUtil.getSystemInfo().toString();
    }

    /**
     * 获取扩展数据
     */
    @android.webkit.JavascriptInterface
    public String getExtData() {
        return SdkConfig.getExtData().getJson();
    }

    /**
     * 获取IMEI
     */
    @android.webkit.JavascriptInterface
    public String getIMEI() {
        return DeviceInfo.getImei();
    }

    /**
     * 获取媒体ID
     */
    @android.webkit.JavascriptInterface
    public String getMediaId() {
        return SdkConfig.getMediaId();
    }

    /**
     * 获取昵称
     */
    @android.webkit.JavascriptInterface
    public String getNick() {
        return SdkConfig.getNick();
    }

    /**
     * 获取OAID
     */
    @android.webkit.JavascriptInterface
    public String getOAID() {
        return SdkConfig.getOaId();
    }

    /**
     * 获取系统版本
     */
    @android.webkit.JavascriptInterface
    public String getOsVersion() {
        return DeviceInfo.getOsRelease();
    }

    /**
     * 获取APP 的包名
     */
    @android.webkit.JavascriptInterface
    public String getPackageName() {
        return CommonUtils.getPackageName();
    }

    /**
     * 获取SDK 版本号
     */
    @android.webkit.JavascriptInterface
    public String getSdkVersion() {
        return "4.5.0";
    }

    /**
     * 获取SDK版本号
     */
    @android.webkit.JavascriptInterface
    public int getSdkVersionCode() {
        String sdkVersion = "4.5.0";
        return Integer.parseInt(sdkVersion.replace(".", ""));
    }

    /**
     * 获取状态栏高度
     */
    @android.webkit.JavascriptInterface
    public int getStatusBarHeight() {
        return CommonUtils.getStatusBarHeight();
    }

    /**
     * 获取tuid
     */
    @android.webkit.JavascriptInterface
    public String getTuid() {
        return SdkConfig.getTuid();
    }

    /**
     * 获取用户ID
     */
    @android.webkit.JavascriptInterface
    public String getUid() {
        return CommonUtils.getUserId();
    }

    /**
     * 获取APP版本号
     */
    @android.webkit.JavascriptInterface
    public int getVersionCode() {
        return CommonUtils.getVersionCode();
    }

    /**
     * 获取APP版本名
     */
    @android.webkit.JavascriptInterface
    public String getVersionName() {
        return CommonUtils.getVersionName();
    }

    /**
     * 显示Loading等待弹出框
     *
     * @param message 提示信息
     */
    public void showLoadingDialog(String message) {
        if (!isContextAlive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(message);
    }

    /**
     * Get请求
     *
     * @param url 请求地址
     */
    @android.webkit.JavascriptInterface
    public void httpGet(String url) {
        httpGet("", url);
    }

    /**
     * Get请求
     *
     * @param tag 回调时原样返回的标识
     * @param url 请求地址
     */
    @android.webkit.JavascriptInterface
    public void httpGet(String tag, String url) {
        httpGet(tag, url, "onSSPRequestCallback");
    }

    /**
     * Get请求
     *
     * @param tag        回调时原样返回的标识
     * @param url        请求地址
     * @param jsCallback JS回调函数名
     */
    @android.webkit.JavascriptInterface
    public void httpGet(final String tag, final String url, final String jsCallback) {
        HttpClient httpClient = new HttpClient();
        httpClient.get(url, new RequestCallback() {
            @Override
            public void failed(String errorMessage) {
                callJs(jsCallback + "('" + tag + "',0,'" + escapeJs(errorMessage) + "')");
            }

            @Override
            public void success(String response) {
                callJs(jsCallback + "('" + tag + "',1,'" + escapeJs(response) + "')");
            }
        });
    }

    /**
     * Post请求
     *
     * @param url    请求地址
     * @param params 请求参数
     */
    @android.webkit.JavascriptInterface
    public void httpPost(String url, String params) {
        httpPost("", url, params);
    }

    /**
     * Post请求
     *
     * @param tag    回调时原样返回的标识
     * @param url    请求地址
     * @param params 请求参数
     */
    @android.webkit.JavascriptInterface
    public void httpPost(String tag, String url, String params) {
        httpPost(tag, url, params, "onSSPRequestCallback");
    }

    /**
     * Post请求
     *
     * @param tag        回调时原样返回的标识
     * @param url        请求地址
     * @param params     请求参数
     * @param jsCallback JS回调函数名
     */
    @android.webkit.JavascriptInterface
    public void httpPost(final String tag, final String url, final String params, final String jsCallback) {
        HttpClient httpClient = new HttpClient();
        httpClient.postJson(url, params, new RequestCallback() {
            @Override
            public void failed(String errorMessage) {
                if (webView != null) {
                    callJs(jsCallback + "('" + tag + "',0,'" + escapeJs(errorMessage) + "')");
                }
            }

            @Override
            public void success(String response) {
                if (!TextUtils.isEmpty(jsCallback)) {
                    callJs(jsCallback + "('" + tag + "',1,'" + escapeJs(response) + "')");
                }
            }
        });
    }

    /**
     * 上报
     *
     * @param tag         回调时原样返回的标识
     * @param url         上报地址
     * @param requestMode 回调时原样返回的数值
     * @param jsCallback  JS回调函数名
     */
    @android.webkit.JavascriptInterface
    public void httpReport(final String tag, final String url, final int requestMode, final String jsCallback) {
        HttpClient httpClient = new HttpClient();
        httpClient.get(url, new RequestCallback() {
            @Override
            public void failed(String errorMessage) {
                callJs(jsCallback + "('" + tag + "',0," + requestMode + ",'" + escapeJs(errorMessage) + "')");
            }

            @Override
            public void success(String response) {
                callJs(jsCallback + "('" + tag + "',1," + requestMode + ",'" + escapeJs(response) + "')");
            }
        });
    }

    /**
     * 打开深层链接
     *
     * @param deepLink 深层链接Uri
     * @return true        Deep Link打开成功
     * false       Deep Link打开失败
     */
    public boolean openDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canHandleIntent(intent)) {
                ErrorReporter.logInfo(DesCipher.decryptBytes(EndpointKeys.DEEP_LINK_OPEN_LOG) + deepLink);
                getContext().startActivity(intent);
                return true;
            } else {
                ErrorReporter.logError(DesCipher.decryptBytes(EndpointKeys.DEEP_LINK_UNAVAILABLE));
                return false;
            }
        } catch (Exception e) {
            ErrorReporter.logError(DesCipher.decryptBytes(EndpointKeys.DEEP_LINK_ERROR) + e.getMessage());
        }
        return false;
    }

    /**
     * 判断是否安装APP
     *
     * @param dpUri 深度链接
     */
    @android.webkit.JavascriptInterface
    public boolean isInstallByDp(String dpUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dpUri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canHandleIntent(intent);
        } catch (Exception e) {
            ErrorReporter.report(1062, new Exception(DesCipher.decryptBytes(EndpointKeys.DEEP_LINK_CHECK_ERROR)));
            return false;
        }
    }

    /**
     * 通过包名判断是否安装了某个APP
     *
     * @param packageName 包名
     */
    @android.webkit.JavascriptInterface
    public boolean isInstallByPckName(String packageName) {
        if (TextUtils.isEmpty(packageName) || !isContextAlive()) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(1062, new Exception(DesCipher.decryptBytes(EndpointKeys.PACKAGE_NOT_FOUND)));
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打印
     *
     * @param summary 日志内容
     */
    @android.webkit.JavascriptInterface
    public void log(String summary) {
        ErrorReporter.logInfo(summary);
    }

    /**
     * 通过深度链接打开应用程序
     *
     * @param deeplink 深度链接
     */
    @android.webkit.JavascriptInterface
    public void openAppByDeepLink(final String deeplink) {
        if (!TextUtils.isEmpty(deeplink) && isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean opened = openDeepLink(deeplink);
                    callJs("openAppByDeepLink(" + opened + ")");
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    callJs("openAppByDeepLink(false)");
                }
            });
        }
    }

    /**
     * 通过包名打开应用程序
     *
     * @param packageName 包名
     */
    @android.webkit.JavascriptInterface
    public void openAppByPkgName(final String packageName) {
        if (!TextUtils.isEmpty(packageName) && isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                        getContext().startActivity(intent);
                        callJs("openAppByPkgName(true)");
                    } catch (Exception e) {
                        callJs("openAppByPkgName(false)");
                        ErrorReporter.logError(e.getMessage());
                    }
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    callJs("openAppByPkgName(false)");
                }
            });
        }
    }

    /**
     * 打开网页
     *
     * @param type            页面类型
     * @param url             需要加载的URL
     * @param title           页面标题
     * @param titleBarBgColor 标题栏背景颜色
     * @param titleThemeWhite 标题栏主题字体颜色（true=白色，false=黑色）
     * @param showStatusView  是否显示状态栏View
     * @param showTitle       是否显示标题栏
     */
    @android.webkit.JavascriptInterface
    public void openPage(final int type, final String url, final String title, final String titleBarBgColor, final boolean titleThemeWhite, final boolean showStatusView, final boolean showTitle) {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isContextAlive()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), SSPWebActivity.class);
                    intent.putExtra(SSPWebActivity.TYPE, type);
                    intent.putExtra(SSPWebActivity.DATA, url);
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra(SSPWebActivity.TITLE, title);
                    }
                    if (!TextUtils.isEmpty(titleBarBgColor)) {
                        intent.putExtra(SSPWebActivity.TITLE_BAR_BG_COLOR, titleBarBgColor);
                    }
                    intent.putExtra(SSPWebActivity.TITLE_THEME_WHITE, titleThemeWhite);
                    intent.putExtra(SSPWebActivity.SHOW_STATUS_VIEW, showStatusView);
                    intent.putExtra(SSPWebActivity.SHOW_TITLE, showTitle);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * 打开网页
     *
     * @param url 需要加载的URL
     */
    @android.webkit.JavascriptInterface
    public void openPage(String url) {
        openPage(url, "");
    }

    /**
     * 打开网页
     *
     * @param url   需要加载的URL
     * @param title 页面标题
     */
    @android.webkit.JavascriptInterface
    public void openPage(String url, String title) {
        openPage(url, title, "");
    }

    /**
     * 打开网页
     *
     * @param url             需要加载的URL
     * @param title           页面标题
     * @param titleBarBgColor 标题栏背景颜色
     */
    @android.webkit.JavascriptInterface
    public void openPage(String url, String title, String titleBarBgColor) {
        openPage(url, title, titleBarBgColor, false);
    }

    /**
     * 打开网页
     *
     * @param url             需要加载的URL
     * @param title           页面标题
     * @param titleBarBgColor 标题栏背景颜色
     * @param titleThemeWhite 标题栏主题字体颜色（true=白色，false=黑色）
     */
    @android.webkit.JavascriptInterface
    public void openPage(String url, String title, String titleBarBgColor, boolean titleThemeWhite) {
        openPage(0, url, title, titleBarBgColor, titleThemeWhite, true, true);
    }

    /**
     * 与APP进行通信处理
     *
     * @param action 动作
     * @param data   数据
     */
    @android.webkit.JavascriptInterface
    public void pipe(final String action, final String data) {
        if (!TextUtils.isEmpty(action)) {
            if (SdkConfig.getPipeListener() != null && isContextAlive() && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkConfig.getPipeListener().pipe(action, data);
                    }
                });
            }
        }
    }

    /**
     * 刷新页面
     */
    @android.webkit.JavascriptInterface
    public void refreshPage() {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
        }
    }

    /**
     * 请求广告
     *
     * @param type   广告类型
     * @param pageId 广告位ID
     */
    @android.webkit.JavascriptInterface
    public void requestAd(final int type, final String pageId) {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> adClass = Class.forName("com.velderio.ssp.ad.core.AdClient");
                        Constructor<?> constructor = adClass.getDeclaredConstructor(Activity.class);
                        Object adObject = constructor.newInstance((Activity) getContext());
                        Class<?> listenerClass = Class.forName("com.velderio.ssp.ad.listener.OnAdLoadListener");
                        Method method = null;
                        switch (type) {
                            case 2:
                                method = adClass.getMethod("requestInteractionAd", String.class, listenerClass);
                                method.invoke(adObject, pageId, null);
                                break;
                            case 3:
                                method = adClass.getMethod("requestBannerAd", ViewGroup.class, String.class, listenerClass);
                                method.invoke(adObject, findContainerView(), pageId, null);
                                break;
                            case 4:
                                method = adClass.getMethod("requestFeedAd", String.class, listenerClass);
                                method.invoke(adObject, pageId, null);
                                break;
                            case 5:
                                method = adClass.getMethod("requestRewardAd", String.class, Class.forName("com.velderio.ssp.ad.listener.RewardVideoAdCallback"));
                                method.invoke(adObject, pageId, null);
                                break;
                            case 8:
                                method = adClass.getMethod("requestFullScreenVideoAd", String.class, listenerClass);
                                method.invoke(adObject, pageId, null);
                                break;
                        }
                    } catch (Exception e) {
                        ErrorReporter.logError(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 设置WebView缓存模式
     *
     * @param cacheMode 缓存模式
     */
    @android.webkit.JavascriptInterface
    public void setWebViewCacheMode(final int cacheMode) {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.getSettings().setCacheMode(cacheMode);
                    }
                }
            });
        }
    }

    /**
     * 进行分享
     *
     * @param data 分享内容，json格式
     */
    @android.webkit.JavascriptInterface
    public void share(String data) {
        final ShareData shareData = JsonUtil.parseShareData(data);
        if (SdkConfig.getSspListenerList() != null && !SdkConfig.getSspListenerList().isEmpty()) {
            if (isContextAlive() && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (ISSPListener listener : SdkConfig.getSspListenerList()) {
                                listener.share(shareData);
                            }
                        } catch (Exception e) {
                            ErrorReporter.logError(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示Loading等待弹出框
     *
     * @param show    是否显示
     * @param message 提示信息
     */
    @android.webkit.JavascriptInterface
    public void showLoading(final boolean show, final String message) {
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        showLoadingDialog(message);
                    } else {
                        dismissLoading();
                    }
                }
            });
        }
    }

    /**
     * 显示通知
     *
     * @param data 通知对象内容，json格式
     */
    @android.webkit.JavascriptInterface
    public void showNotification(String data) {
        final DetailBean detailBean = JsonUtil.parseDetailBean(data);
        if (isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotificationManager.show(detailBean);
                }
            });
        }
    }

    /**
     * 显示Toast信息
     *
     * @param message 提示信息
     */
    @android.webkit.JavascriptInterface
    public void showToast(String message) {
        showToast(message, false);
    }

    /**
     * 显示Toast信息
     *
     * @param message 提示信息
     * @param isLong  是否为长时间显示   true    显示时间按系统Toast.LENGTH_LONG处理
     *                false   显示时间按系统Toast.LENGTH_SHORT处理
     */
    @android.webkit.JavascriptInterface
    public void showToast(final String message, final boolean isLong) {
        if (!TextUtils.isEmpty(message) && isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isContextAlive()) {
                        Toast.makeText(getContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 启动Activity
     *
     * @param className Activity的类名，例如：com.app.TestOne
     */
    @android.webkit.JavascriptInterface
    public void startActivity(String className) {
        startActivity(className, null);
    }

    /**
     * 启动Activity
     *
     * @param className Activity的类名，例如：com.app.TestOne
     * @param extras    Extras bundle对象的json字符串
     */
    @android.webkit.JavascriptInterface
    public void startActivity(final String className, final String extras) {
        if (!TextUtils.isEmpty(className) && isContextAlive() && getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isContextAlive()) {
                        return;
                    }
                    try {
                        Intent intent = new Intent(getContext(), Class.forName(className));
                        // 页面只能打开已导出的Activity
                        if (!getContext().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported) {
                            throw new SecurityException(className);
                        }
                        if (!TextUtils.isEmpty(extras)) {
                            JSONObject jsonObject = new JSONObject(extras);
                            Iterator keys = jsonObject.keys();
                            String key;
                            while (keys.hasNext()) {
                                key = (String) keys.next();
                                intent.putExtra(key, jsonObject.getString(key));
                            }
                        }
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ErrorReporter.report(2011, new Exception(DesCipher.decryptBytes(EndpointKeys.START_ACTIVITY_ERROR) + e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * 上传文件
     *
     * @param tag       回调时原样返回的标识
     * @param url       上传地址
     * @param filePaths 文件路径，多个以逗号分隔
     */
    @android.webkit.JavascriptInterface
    public void uploadFile(final String tag, final String url, final String filePaths) {
        uploadFile(tag, url, null, filePaths, "onSSPRequestCallback");
    }

    /**
     * 上传文件
     *
     * @param tag        回调时原样返回的标识
     * @param url        上传地址
     * @param params     请求头，json格式
     * @param filePaths  文件路径，多个以逗号分隔
     * @param jsCallback JS回调函数名
     */
    @android.webkit.JavascriptInterface
    public void uploadFile(final String tag, final String url, final String params, final String filePaths, final String jsCallback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            List<ItemBean> headerList = JsonUtil.parseItemList(params);
            if (headerList != null && !headerList.isEmpty()) {
                for (ItemBean item : headerList) {
                    headers.put(item.getKey(), item.getValue());
                }
            }
        }

        List<File> fileList = new ArrayList<>();
        if (!TextUtils.isEmpty(filePaths)) {
            if (filePaths.contains(",")) {
                String[] filePathArray = filePaths.split(",");
                for (String filePath : filePathArray) {
                    fileList.add(new File(filePath));
                }
            } else {
                fileList.add(new File(filePaths));
            }
        }
        // 应用私有目录下的文件不上传
        try {
            String dataDir = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            for (Iterator<File> it = fileList.iterator(); it.hasNext(); ) {
                if (it.next().getCanonicalPath().startsWith(dataDir)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            fileList.clear();
        }

        HttpClient httpClient = new HttpClient();
        httpClient.uploadFiles(url, headers, fileList, new RequestCallback() {
            @Override
            public void failed(String errorMessage) {
                if (webView != null) {
                    callJs(jsCallback + "('" + tag + "',0,'" + escapeJs(errorMessage) + "')");
                }
            }

            @Override
            public void success(String response) {
                if (!TextUtils.isEmpty(jsCallback)) {
                    callJs(jsCallback + "('" + tag + "',1,'" + escapeJs(response) + "')");
                }
            }
        });
    }
}
