/*
 * Static helpers for the SDK: stored identifiers and settings, app metadata, installed-app and
 * deep-link checks, APK install from DownloadManager, an MD5 hex digest and the status bar height.
 * Stored values live in one SharedPrefs file named by prefsName, under key names that
 * DesCipher.decryptBytes produces at class load, and each accessor opens a new SharedPrefs on that
 * name. The server config and the app config are kept encrypted with PayloadCipher. findConfigItem
 * decrypts and parses the server config on each lookup, and getChannelId, isChannelEmpty and
 * getDefaultConfig build on it. Failures are logged through ErrorReporter and become empty, zero,
 * false or null results.
 */
package com.velderio.ssp.device;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.velderio.ssp.base.bean.ConfigBean;
import com.velderio.ssp.base.bean.ExtraBean;
import com.velderio.ssp.base.bean.ItemBean;

import app.crypto.PayloadCipher;
import app.crypto.DesCipher;
import app.endpoints.EndpointKeys;
import app.endpoints.ExtraKeys;
import app.jsbridge.core.DeviceInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonUtils {
    /**
     * Static fields and the static block run in text order when the class first loads, so the
     * first call to any method here runs every decryptBytes call below.
     */
    private static final String prefsName = DesCipher.decryptBytes(EndpointKeys.PREFS_NAME);
    private static final String UA_KEY = DesCipher.decryptBytes(EndpointKeys.UA_KEY);
    private static final String ENCRYPTED_CONFIG_KEY = DesCipher.decryptBytes(EndpointKeys.ENCRYPTED_CONFIG_KEY);

    static {
        // 解密结果未被使用
        DesCipher.decryptBytes(EndpointKeys.UNUSED_KEY_1);
        DesCipher.decryptBytes(EndpointKeys.UNUSED_KEY_2);
    }

    private static final String deviceTokenKey = DesCipher.decryptBytes(EndpointKeys.DEVICE_TOKEN_KEY);
    private static final String cachedTokenKey = DesCipher.decryptBytes(EndpointKeys.CACHED_TOKEN_KEY);
    private static final String cachedUserAgentKey = DesCipher.decryptBytes(ExtraKeys.UA_CACHE_KEY);
    private static final String userIdKey = DesCipher.decryptBytes(EndpointKeys.USER_ID_KEY);
    private static final String sessionKey = DesCipher.decryptBytes(EndpointKeys.SESSION_KEY);
    /**
     * Holds the channel id once a lookup finds a non-empty value.
     */
    private static String channelCache;
    private static final String appConfigKey = DesCipher.decryptBytes(EndpointKeys.APP_CONFIG_KEY);
    private static final String secondaryIdKey = DesCipher.decryptBytes(EndpointKeys.SECONDARY_ID_KEY);
    private static final String enabledFlagKey = DesCipher.decryptBytes(ExtraKeys.ENABLED_FLAG_KEY);


    /**
     * 获取会话ID
     */
    public static String getSessionId() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        return (String) prefs.get(sessionKey, "");
    }

    /**
     * 保存设备令牌
     */
    public static void setDeviceToken(String deviceToken) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(deviceTokenKey, deviceToken);
    }

    public static void setUserId(String userId) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(userIdKey, userId);
    }

    public static String getDeviceToken() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        return (String) prefs.get(deviceTokenKey, "");
    }

    /***
     * 获取UA，为空时生成并缓存
     */
    public static String getUserAgent() {
        // A missing user agent is built by com.velderio.ssp.device.DeviceInfo, named in full
        // because the imported DeviceInfo is the bridge class used here only for getContext. It is
        // then stored under UA_KEY so later calls read it back. Any exception returns an empty
        // string and stores nothing.
        try {
            SharedPrefs prefs = new SharedPrefs(prefsName);
            String userAgent = (String) prefs.get(UA_KEY, "");
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = com.velderio.ssp.device.DeviceInfo.getUserAgent();
                prefs.put(UA_KEY, userAgent);
            }
            return userAgent;
        } catch (Exception e) {
            ErrorReporter.logError("get ua exception:" + e.getMessage());
        }
        return "";
    }

    public static String getUserId() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        return (String) prefs.get(userIdKey, "");
    }

    /**
     * 获取当前App版本号码，int类型
     */
    public static synchronized int getVersionCode() {
        // Reads versionCode from this app's PackageInfo and returns 0 when the lookup fails. The
        // synchronized getters here all share the class lock, so only one of them runs at a time.
        try {
            PackageManager mPackageManager = DeviceInfo.getContext().getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                    DeviceInfo.getContext().getPackageName(), 0);
            return mPackageInfo.versionCode;
        } catch (Exception e) {
            ErrorReporter.logError("get version code exception:" + e.getMessage());
        }
        return 0;
    }

    /**
     * 获取当前App版本号码，String类型
     */
    public static synchronized String getVersionName() {
        try {
            PackageManager mPackageManager = DeviceInfo.getContext().getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                    DeviceInfo.getContext().getPackageName(), 0);
            return mPackageInfo.versionName;
        } catch (Exception e) {
            ErrorReporter.logError("get version name exception:" + e.getMessage());
        }
        return "";
    }

    public static String getChannelId() {
        // Searches the server config only while channelCache is empty. A missing item stores "",
        // so the next call searches again.
        if (TextUtils.isEmpty(channelCache)) {
            ItemBean item = findConfigItem(DesCipher.decryptBytes(EndpointKeys.CHANNEL_ID_CONFIG_KEY));
            channelCache = (item == null) ? "" : item.getValue();
        }
        return channelCache;
    }

    public static boolean isChannelEmpty() {
        boolean isEmpty = false;
        ItemBean item = findConfigItem(DesCipher.decryptBytes(EndpointKeys.CHANNEL_EMPTY_CONFIG_KEY));
        if (item == null) {
            isEmpty = true;
        } else {
            String value = item.getValue();
            // The result is true when the item is missing, its value is empty, or its value is
            // "0"; for example, a value of "1" gives false.
            isEmpty = TextUtils.isEmpty(value) || "0".equals(value);
        }
        return isEmpty;
    }

    /**
     * 从prefs中读取整型数值，默认为1
     */
    public static int getIntPref(String key) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        // Returns 1 for a key never saved. The result is cast to int, so the key must hold an int,
        // as saveIntPref stores.
        return ((int) prefs.get(key, 1));
    }

    /**
     * 从 downloadManager 中查询已下载好的 apk 文件
     */
    public static File getDownloadedApkFile(long downloadId, DownloadManager downloadManager) {
        File file = null;
        // Returns null when downloadId is -1, when no successful download has that id, or when its
        // local URI has no path. Only the first cursor row is read, and the cursor is closed after
        // that row.
        if (downloadId != -1) {
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cur = downloadManager.query(query);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        String uri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(uri)) {
                            Uri localUri = Uri.parse(uri);
                            if (localUri != null && !TextUtils.isEmpty(localUri.getPath())) {
                                file = new File(localUri.getPath());
                            }
                        }
                    }
                    cur.close();
                }
            } catch (Exception e) {
                ErrorReporter.logError("query download apk exception:" + e.getMessage());
            }
        }
        return file;
    }

    /**
     * 获取应用App名称
     */
    public static synchronized String getAppName() {
        try {
            PackageManager packageManager = DeviceInfo.getContext().getPackageManager();
            // Takes the label from this app's ApplicationInfo through PackageManager and returns
            // an empty string on failure.
            return packageManager.getPackageInfo(DeviceInfo.getContext().getPackageName(), 0)
                    .applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            ErrorReporter.logError("get app name exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 安装下载好的
     */
    public static void installDownloadedApk(Context context, long downloadId, DownloadManager downloadManager) {
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        File file = getDownloadedApkFile(downloadId, downloadManager);
        // The installer starts only if the download resolves to a file that still exists on disk;
        // otherwise nothing happens.
        if (file != null && file.exists()) {
            startInstallActivity(context, file);
        }
    }

    /**
     * 开启安装页面
     */
    public static void startInstallActivity(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".SSPFileProvider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri apkUri = Uri.fromFile(apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // Starts the installer only if some activity handles the intent, so a device with none
        // does not throw ActivityNotFoundException.
        if (resInfoList.size() > 0) {
            context.startActivity(intent);
        }
    }

    public static void saveAppConfig(ConfigBean config) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        // The config is serialized to JSON and then encrypted with PayloadCipher; getAppConfig
        // reverses both steps.
        String cfgString = JsonUtil.toJson(config);
        prefs.put(appConfigKey, PayloadCipher.encrypt(cfgString));
    }

    /**
     * 保存整型数值到prefs中，key为空时不保存
     */
    public static void saveIntPref(String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(key, value);
    }


    /**
     * 封装的判断APP是否是否安装的方法
     */
    public static boolean canResolveIntent(Intent intent) {
        try {
            PackageManager packageManager = DeviceInfo.getContext().getPackageManager();
            // MATCH_DEFAULT_ONLY limits the matches to activities that accept CATEGORY_DEFAULT,
            // which are the ones an implicit startActivity can reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && list.size() > 0; //这里判断了list不为null，否则还是可能会有空指针异常发生
        } catch (Exception e) {
            ErrorReporter.logError("check app install exception:" + e.getMessage());
        }
        return false;
    }

    /***
     * 检查是否有命中匹配列表中的元素
     *
     * @param matchListJson 匹配列表字符串,形如：["ABC","DEF", "GHI"]
     * @param checkString   检查的字符串
     */
    public static boolean matchesBlockList(String matchListJson, String checkString) {
        // An empty list or an empty check string returns false without parsing.
        if (TextUtils.isEmpty(matchListJson) || TextUtils.isEmpty(checkString)) {
            return false;
        }
        try {
            JSONArray blockArray = new JSONArray(matchListJson);
            for (int i = 0; i < blockArray.length(); i++) {
                String item = blockArray.getString(i);
                // Matching uses substrings, not equality: with the list ["ABC","DEF"], "xDEFy" is
                // a hit. An empty entry matches every non-empty check string, and malformed JSON
                // is logged and counted as no match.
                if (checkString.contains(item)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e.getMessage());
        }
        return false;
    }

    public static ConfigBean getAppConfig() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        String cfgString = null;
        // A failure in reading, decrypting or parsing ends in null rather than an exception.
        try {
            cfgString = (String) prefs.get(appConfigKey, "");
            cfgString = PayloadCipher.decrypt(cfgString);
            return JsonUtil.parseConfig(cfgString);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static ItemBean findConfigItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Decrypts and parses the whole server config on each call and returns the first item
        // whose key equals the argument. It returns null for an empty key, when parsing yields no
        // items, or when nothing matches.
        ExtraBean extra = JsonUtil.parseServerConfig(getServerConfig());
        List<ItemBean> itemList = extra == null ? null : extra.getItems();
        if (itemList != null && !itemList.isEmpty()) {
            for (ItemBean item : itemList) {
                if (key.equals(item.getKey())) {
                    return item;
                }
            }
        }
        return null;
    }

    public static String getCachedUserAgent() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        return (String) prefs.get(cachedUserAgentKey, "");
    }

    /**
     * 判断APP是否是否安装的方法
     */
    public static boolean canOpenDeepLink(String urlStr) {
        try {
            // Parses the URL into an ACTION_VIEW intent and reports whether a default activity
            // would handle it, so a scheme that an installed app registers returns true. Parse
            // failures return false.
            Uri uri = Uri.parse(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canResolveIntent(intent);
        } catch (Exception e) {
            ErrorReporter.logError("check app install by deepLink exception:" + e.getMessage());
        }
        return false;
    }

    public static boolean isEnabledFlag() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        // Returns true when the flag was never stored.
        return ((boolean) prefs.get(enabledFlagKey, true));
    }

    /**
     * 判断包名对应的App是否安装
     */
    public static boolean isPackageInstalled(String packageName) {
        // An empty name returns false without a query; NameNotFoundException means the package is
        // not installed.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = DeviceInfo.getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                return packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    public static String getCachedToken() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        return (String) prefs.get(cachedTokenKey, "");
    }

    /**
     * md5加密
     */
    public static String md5(String string) {
        // Null or empty input returns "" instead of a digest.
        if (string == null || string.length() == 0) {
            return "";
        }
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < bytes.length; i++) {
                // Masks the byte to 0..255 and sets the upper 24 bits, so toHexString always gives
                // eight characters, then keeps the last two. For example, byte 0x0A becomes
                // ffffff0a, then "0a". The result is 32 lowercase hex digits.
                result += Integer.toHexString(bytes[i] & 0xFF | 0xFFFFFF00).substring(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logError("encrypt exception:" + e.getMessage());
        }
        return result;
    }

    public static String getSecondaryId() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        return (String) prefs.get(secondaryIdKey, "");
    }

    public static void setCachedUserAgent(String userAgent) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(cachedUserAgentKey, userAgent);
    }

    public static ItemBean getDefaultConfig() {
        return findConfigItem(DesCipher.decryptBytes(ExtraKeys.DEFAULT_CONFIG_KEY));
    }

    public static void setCachedToken(String token) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(cachedTokenKey, token);
    }

    public static synchronized String getPackageName() {
        try {
            PackageManager mPackageManager = DeviceInfo.getContext().getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                    DeviceInfo.getContext().getPackageName(), 0);
            // Unlike the other getters, this one returns null, not "", when the lookup fails.
            return mPackageInfo.packageName;
        } catch (Exception e) {
            ErrorReporter.logError("get pkg name exception:" + e.getMessage());
        }
        return null;
    }

    public static void setSecondaryId(String secondaryId) {
        // An empty id is ignored, so a stored id is never replaced by an empty one.
        if (TextUtils.isEmpty(secondaryId)) return;
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(secondaryIdKey, secondaryId);
    }

    public static String getServerConfig() {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        String encryptValue = (String) prefs.get(ENCRYPTED_CONFIG_KEY, "");
        // Returns the plaintext that setServerConfig encrypted; findConfigItem parses this result.
        return PayloadCipher.decrypt(encryptValue);
    }

    public static void setServerConfig(String config) {
        SharedPrefs prefs = new SharedPrefs(prefsName);
        prefs.put(ENCRYPTED_CONFIG_KEY, PayloadCipher.encrypt(config));
    }

    /**
     * 获取状态栏的高度，单位dp
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // The dimension comes in pixels and is divided by density, then truncated to dp. For
        // example, 63 px at density 2.625 gives 24, and 73 px at 3.0 gives 24.33, cut to 24.
        // Before KitKat, or on failure, the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Resources res = Resources.getSystem();
                int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
                double density = Resources.getSystem().getDisplayMetrics().density;
                statusBarHeight = (int) (res.getDimensionPixelSize(resourceId) / density);
            } catch (Exception e) {
                ErrorReporter.logError("get status bar height exception:" + e.getMessage());
            }
        }
        return statusBarHeight;
    }
}
