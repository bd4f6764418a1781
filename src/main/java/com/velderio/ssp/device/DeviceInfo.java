/*
 * Reads device, screen, telephony, storage, battery, network and installed-app facts and returns
 * them as plain values or JSON arrays, all through static methods with no shared fields. Each
 * method fetches its Context from app.jsbridge.core.DeviceInfo.getContext() at call time, so that
 * context must be set before any call. Most methods catch their own exceptions and return a
 * fallback such as 0, -1, "", null or an empty array instead of throwing. Screen queries all go
 * through getDisplayMetrics. IMEI and MEID reads go through getImeiOrMeid, which picks a strategy
 * by API level and uses pickSmaller to choose between two slots. getInstalledApps builds one
 * AppInfo per package through buildAppInfo, which makes three more per-package lookups.
 */
package com.velderio.ssp.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import com.velderio.ssp.base.bean.AppInfo;
import com.velderio.ssp.base.bean.VolumeInfo;

/**
 * The class has no fields, so every call queries the system services again and results are never
 * cached between calls.
 */
public class DeviceInfo {


    /**
     * 设备电池电量 0-100
     *
     * @return
     */
    public static int getBatteryLevel() {
        // The context is taken from app.jsbridge.core.DeviceInfo and written fully qualified,
        // because inside this class the simple name DeviceInfo means this class itself.
        BatteryManager batteryManager = (BatteryManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.BATTERY_SERVICE);
        // A missing service returns 0, so a result of 0 can mean either an empty battery or no
        // BatteryManager.
        if (batteryManager == null) {
            return 0;
        }

        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage, which matches
        // the 0-100 range in the doc comment.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * 设备CPU型号
     * 直接读系统文件 /proc/cpuinfo 的第一行获取
     *
     * @return
     */
    public static String getCpuModel() {
        // Both readers are declared outside the try so the finally block can close them whether or
        // not the read succeeds.
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            // Only the first line is read. It is split at the first colon plus whitespace, at most
            // two parts, and the second part is returned; for example "Processor\t: AArch64
            // Processor rev 4" gives "AArch64 Processor rev 4". The limit of 2 keeps any later
            // colons inside the value.
            return br.readLine().split(":\\s+", 2)[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failing close on one reader does not stop the other
            // from being closed.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the caught I/O exceptions.
        return null;
    }

    /**
     * 屏幕像素密度，dpi=160*density
     *
     * @return
     */
    public static float getScreenDensity() {
        // density is dpi divided by 160; for example a 320 dpi screen gives 2.0. Like the other
        // screen getters, it goes through getDisplayMetrics on every call.
        return getDisplayMetrics().density;
    }


    /**
     * 屏幕方向
     * 1 横屏
     * 0 竖屏
     * 其他情况或异常返回 -1
     */
    public static int getScreenOrientation() {
        try {
            // The configuration is read twice. Any orientation other than landscape or portrait,
            // such as ORIENTATION_UNDEFINED, falls through to -1.
            if (app.jsbridge.core.DeviceInfo.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return 1;
            } else if (app.jsbridge.core.DeviceInfo.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return 0;
            }
        } catch (Exception e) {
            ErrorReporter.report("get dev orientation exception:" + e.getMessage());
        }

        return -1;
    }

    /**
     * 设备类型 phone tv pad
     *
     * @return
     */
    public static String getDeviceType() {
        // "phone" is the default whenever neither check below matches.
        String dType = "phone";

        // The TV check comes first, so a TV whose screen layout is large reports "tv" and not
        // "pad".
        if (isTv()) {
            dType = "tv";
        } else if (isPad()) {
            dType = "pad";
        }

        return dType;
    }

    /**
     * 屏幕宽、高相关数据
     *
     * @return 如果异常，返回都是0
     */
    public static DisplayMetrics getDisplayMetrics() {
        // The object is created before the try, so a missing WindowManager or an exception still
        // returns an instance that has not been filled.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            WindowManager windowManager = (WindowManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return displayMetrics;
            }

            // From API 17, getRealMetrics reports the full physical display including system
            // decoration areas. Older versions only have getMetrics, which reports the area
            // available to the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
        } catch (Exception exp) {
            ErrorReporter.report("get display metrics exception:" + exp.getMessage());
        }

        return displayMetrics;
    }

    /**
     * 获取imei数据，现在获取imei除了使用权限限制，还对API版本有限制
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        // true selects the IMEI branch of getImeiOrMeid, so all of its API-level rules apply here.
        return getImeiOrMeid(true);
    }

    /**
     * 可能为Null
     * 前端需要判空
     * 并且需要对权限判断，没有权限返回null
     *
     * @return Location可能为null
     */
    @SuppressLint("MissingPermission")
    public static Location getLastLocation() {

        try {
            // Two permission checks run in sequence: the PackageManager-based hasPermission and
            // then ContextCompat.checkSelfPermission. Either one failing returns null before any
            // location service is touched.
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return null;
            }

            if (ContextCompat.checkSelfPermission(app.jsbridge.core.DeviceInfo.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            LocationManager locationManager = (LocationManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }

            // The criteria ask for fine accuracy and low power, allow cost, and require neither
            // altitude nor bearing. getBestProvider with enabledOnly true only considers providers
            // that are currently enabled.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE); //高精度
            criteria.setAltitudeRequired(false);  //不要求海拔高度信息
            criteria.setBearingRequired(false);  //不要求方向信息
            criteria.setCostAllowed(true);  //允许产生资费
            criteria.setPowerRequirement(Criteria.POWER_LOW);  //低功耗
            String provider = locationManager.getBestProvider(criteria, true);

            // This returns only the provider's cached fix and requests no new one, so the result
            // can be null or old.
            return locationManager.getLastKnownLocation(provider);
        } catch (Exception e) {
            ErrorReporter.report("get la exp：" + e.getMessage());
        }

        return null;
    }

    /**
     * 获取meid数据，现在获取imei除了使用权限限制，还对API版本有限制
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getMeid() {
        // false selects the MEID branch of getImeiOrMeid.
        return getImeiOrMeid(false);
    }

    /**
     * 获取移动运营商类型 0未知，1移动，2联通，3电信
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static int getMobileOperator() {

        try {
            TelephonyManager tm = (TelephonyManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return 0;
            }

            // Reading the subscriber ID needs phone-state permission; a SecurityException lands in
            // the catch below and gives 0.
            String imsi = tm.getSubscriberId();
            if (imsi == null) {
                return 0;
            }
            // Only the first five digits of the IMSI are compared, using the code mapping in the
            // doc comment. For example, "460011234567890" starts with "46001" and gives 2, and any
            // prefix not listed gives 0.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                return 1;
            } else if (imsi.startsWith("46001")) {
                return 2;
            } else if (imsi.startsWith("46003")) {
                return 3;
            } else {
                return 0;
            }
        } catch (Exception e) {
            ErrorReporter.report("get mobile op exception：" + e.getMessage());
            return 0;
        }
    }

    /**
     * 设备model
     *
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 返回系统版本号，eg 7.0
     *
     * @return
     */
    public static String getOsRelease() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * 获取所有外部相关的包名(如果权限足够，返回指定目录下的所有文件夹获取包名的集合)
     *
     * @return 如果权限不够，或其他异常 返回非null空集合
     */
    public static List<String> getExternalAppDirNames() {
        // The same list instance is returned on every path, so the caller never gets null.
        List<String> list = new ArrayList<String>();
        // The mount state is checked before the permission, and both checks return the empty list.
        if (!isExternalStorageMounted()) {
            return list;
        }

        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return list;
        }

        try {
            // The scan covers the Android/data folder under external storage. It lists only the
            // folder names found there and does not check them against installed packages.
            final String AppDirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data";
            List<File> files = FileUtil.listFiles(AppDirPath, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The filter drops null entries, entries with empty names and hidden entries
                    // whose names start with a dot.
                    return (pathname != null) && !TextUtils.isEmpty(pathname.getName()) && !pathname.getName().startsWith(".");
                }
            });
            if (files == null || files.isEmpty()) {
                return list;
            }

            // Only bare folder names are collected. An exception partway through keeps the names
            // already added.
            for (File file : files) {
                list.add(file.getName());
            }
        } catch (Exception e) {
            ErrorReporter.report("gt pkg dir list exp:" + e.getMessage());
        }

        return list;
    }

    /**
     * 取包名
     *
     * @return 异常则返回空字符串
     */
    public static String getPackageName() {
        try {
            // A failure returns "" and never null, which matches the doc comment.
            return app.jsbridge.core.DeviceInfo.getContext().getPackageName();
        } catch (Exception e) {
            ErrorReporter.report("get pkg name exception:" + e.getMessage());
            return "";
        }
    }

    /**
     * The unique subscriber ID, for example, the IMSI for a GSM phone.
     *
     * @return 如果异常则返回空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The raw value from getSubscriberId is passed through, so it can be null. Only a
                // missing TelephonyManager or a caught exception produces "".
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
            ErrorReporter.report("get si exception:" + e.getMessage());
        }

        return "";
    }

    /**
     * 设备的屏幕高度(px)
     * 异常获取时，结果为0
     *
     * @return
     */
    public static int getScreenHeight() {
        // Because getRealMetrics follows the current rotation, height and width swap when the
        // device turns.
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 返回 屏幕宽*屏幕高
     *
     * @return
     */
    public static String getScreenResolution() {
        // Width comes first, as in "1080*2340". The two getters each fetch the display metrics
        // separately.
        return getScreenWidth() + "*" + getScreenHeight();
    }

    /**
     * 设备的屏幕宽度(px)
     * 异常获取时，结果为0
     *
     * @return
     */
    public static int getScreenWidth() {
        // This is 0 when getDisplayMetrics could not fill the metrics.
        return getDisplayMetrics().widthPixels;
    }

    /**
     * OS API
     *
     * @return
     */
    public static String getSdkVersion() {
        // SDK_INT becomes a decimal string, for example "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 硬件序列号
     *
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getSerial() {
        // Both a null and an empty serial are normalised to "".
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * 返回外部存储器总容量
     *
     * @return 未加载则返回-1
     */
    public static long getExternalStorageTotal() {
        // -1 separates "not mounted" from a real volume size.
        if (!isExternalStorageMounted()) {
            return -1;
        }

        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSizeLong();
        long blockCount = sf.getBlockCountLong();
        // Size in bytes is block size times block count. Both are longs, so for example 4096 ×
        // 1,000,000 = 4,096,000,000 does not overflow as it would in int.
        return blockSize * blockCount;
    }

    /**
     * 返回内部存储器总容量
     *
     * @return
     */
    public static long getDataStorageTotal() {
        // The internal data partition is read with no mount check, unlike the external-storage
        // methods.
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSizeLong();
        long blockCount = sf.getBlockCountLong();
        return blockSize * blockCount;
    }

    /**
     * 主线程才获取ua
     * 如果在子线程中，直接返回空字符串
     *
     * @return 异常则返回空字符串
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static String getUserAgent() {
        // A WebView may only be built on the main thread. Comparing the current looper with the
        // main looper detects other threads, which return "" at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return "";
        }

        try {
            // A temporary WebView is created only to read its default user-agent string and is
            // destroyed right after.
            WebView webView = new WebView(app.jsbridge.core.DeviceInfo.getContext());
            // A zero-size layout is enough for the view; it is never attached to a window.
            webView.layout(0, 0, 0, 0);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            String userAgent = webSettings.getUserAgentString();
            webView.destroy();
            return userAgent;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report("get ua exception：" + e.getMessage());
        }

        return "";
    }

    /**
     * 制造商name
     *
     * @return
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 版本名称
     *
     * @return 如果异常则返回""
     */
    public static String getVersionName() {
        try {
            // Flag 0 requests only the basic PackageInfo fields, and versionName is one of them.
            return app.jsbridge.core.DeviceInfo.getContext().getPackageManager().getPackageInfo(app.jsbridge.core.DeviceInfo.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorReporter.report("get version name exception：" + e.getMessage());
            return "";
        }
    }

    /**
     * 手机当前的音频信息
     *
     * @return
     */
    public static JSONArray getAudioVolumes() {
        JSONArray array = new JSONArray();
        // The AudioManager is looked up through the application context, not through the context
        // object returned directly.
        Context context = app.jsbridge.core.DeviceInfo.getContext().getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Exactly five streams are added in a fixed order: voice call, system, ring, music,
            // alarm. Each entry also carries its own stream type. If the AudioManager is null, the
            // array stays empty.
            array.put(buildVolumeInfo(audioManager, AudioManager.STREAM_VOICE_CALL).toJson());
            array.put(buildVolumeInfo(audioManager, AudioManager.STREAM_SYSTEM).toJson());
            array.put(buildVolumeInfo(audioManager, AudioManager.STREAM_RING).toJson());
            array.put(buildVolumeInfo(audioManager, AudioManager.STREAM_MUSIC).toJson());
            array.put(buildVolumeInfo(audioManager, AudioManager.STREAM_ALARM).toJson());
        }

        return array;
    }

    /**
     * 判断设备是否有sim卡
     * 使用getSimState判断，SIM_STATE_ABSENT或SIM_STATE_UNKNOWN视为没有sim卡
     *
     * @return
     */
    public static boolean hasSim() {
        TelephonyManager telephonyManager = (TelephonyManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        // Any state other than ABSENT or UNKNOWN counts as a SIM being present, including READY
        // and locked states such as PIN_REQUIRED.
        return !(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /**
     * 获取设备是否连接到电源
     *
     * @return
     */
    public static boolean isCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Calling registerReceiver with a null receiver for the sticky ACTION_BATTERY_CHANGED
        // broadcast returns the last battery intent without registering anything that would later
        // need to be removed.
        Intent batteryStatus = app.jsbridge.core.DeviceInfo.getContext().registerReceiver(null, ifilter);
        if (batteryStatus == null) {
            return false;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // A full battery also counts as charging. A missing status extra gives -1, which is false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 是否是pad(屏幕尺寸为large及以上)
     *
     * @return
     */
    public static boolean isPad() {
        boolean isPad = false;
        try {
            // The size bits are masked out, and the size constants increase from SMALL to XLARGE,
            // so both LARGE and XLARGE screens count as a pad.
            isPad = (app.jsbridge.core.DeviceInfo.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            ErrorReporter.report("check is pad exception:" + e.getMessage());
        }

        return isPad;
    }

    /**
     * 外部存储是否被加载
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED passes; a read-only mount or any other state counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 是否是tv
     *
     * @return
     */
    public static boolean isTv() {
        // A null UiModeManager throws inside the try and gives false.
        boolean isTv = false;
        try {
            UiModeManager uiModeManager = (UiModeManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.UI_MODE_SERVICE);

            // Only the TELEVISION UI mode type gives true; every other mode type, such as car or
            // desk, gives false.
            isTv = Configuration.UI_MODE_TYPE_TELEVISION == uiModeManager.getCurrentModeType();
        } catch (Exception e) {
            ErrorReporter.report("check is tv exception:" + e.getMessage());
        }

        return isTv;
    }

    /**
     * dp转到px
     * 异常时返回dp的整数部分
     *
     * @param dp
     * @return
     */
    public static int dpToPx(float dp) {
        // The fallback truncates; for example 2.7 dp becomes 2 if the density cannot be read.
        int pxValue = (int) dp;

        try {
            float density = app.jsbridge.core.DeviceInfo.getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to the nearest pixel; for example 10 dp at density
            // 2.75 is 27.5 + 0.5 = 28.0, which gives 28.
            pxValue = (int) (dp * density + 0.5f);
        } catch (Exception e) {
            ErrorReporter.report("dp to px exception:" + e.getMessage());
        }

        return pxValue;
    }

    /**
     * 获取指定包名应用的第一次安装的时间戳
     *
     * @param pkgName
     */
    public static long getFirstInstallTime(final String pkgName) {
        try {
            PackageInfo info = app.jsbridge.core.DeviceInfo.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            // firstInstallTime is in milliseconds since the epoch. A package that cannot be found
            // gives 0.
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 构建app Info
     *
     * @param packageManager 通过Context取
     * @param packageInfo
     * @return
     */
    private static AppInfo buildAppInfo(PackageManager packageManager, @NonNull PackageInfo packageInfo) {
        AppInfo info = new AppInfo();

        // loadLabel resolves the app's display label through the given PackageManager.
        info.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
        info.setPackageName(packageInfo.packageName);
        // The FLAG_SYSTEM bit is turned into 1 for system apps and 0 for all others.
        info.setSystemFlag((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
        info.setVersionCode(packageInfo.versionCode);
        info.setVersionName(packageInfo.versionName);
        // Each of these three helpers makes its own PackageManager lookup by package name, so
        // every app costs three extra queries beyond the list call.
        info.setFirstInstallTime(getFirstInstallTime(packageInfo.packageName));
        info.setLastUpdateTime(getLastUpdateTime(packageInfo.packageName));
        info.setUid(getAppUid(packageInfo.packageName));
        return info;
    }

    /**
     * 获取音量信息
     *
     * @param audioManager
     * @param type
     * @return
     */
    private static VolumeInfo buildVolumeInfo(AudioManager audioManager, int type) {
        // Current and maximum volume are stored together so the level can be read relative to its
        // stream; for example 7 of 15.
        VolumeInfo volumeInfo = new VolumeInfo();

        volumeInfo.setStreamType(type);
        volumeInfo.setVolume(audioManager.getStreamVolume(type));
        volumeInfo.setMaxVolume(audioManager.getStreamMaxVolume(type));

        return volumeInfo;
    }

    /**
     * Get android ID on device
     *
     * @return Android ID or empty string.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // "" stays the result only when the lookup throws; otherwise the value from Settings is
        // returned as it is.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(app.jsbridge.core.DeviceInfo.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ErrorReporter.report("get android id exception:" + e.getMessage());
        }
        return androidId;
    }

    /**
     * 取字符串
     * 如果空返回 "..."
     *
     * @param seq
     * @return
     */
    public static String getTextOrEllipsis(CharSequence seq) {
        // Both null and an empty sequence turn into "...".
        return TextUtils.isEmpty(seq) ? "..." : seq.toString();
    }

    /**
     * 选择小的那一个，如果一个为空另外一个不为空，就返回另外一个不空值，两个都非空，比较大小
     *
     * @param first  value
     * @param second value
     * @return
     */
    private static String pickSmaller(String first, String second) {
        // TextUtils.isEmpty treats null and "" the same, so a null slot value counts as missing.
        boolean firstEmpty = TextUtils.isEmpty(first);
        boolean secondEmpty = TextUtils.isEmpty(second);
        if (firstEmpty && secondEmpty) {
            return "";
        }

        if (firstEmpty || secondEmpty) {
            return firstEmpty ? second : first;
        }

        // Comparison is by String order, not by number. For example, "9" is greater than "10".
        // Equal values return first.
        return first.compareTo(second) <= 0 ? first : second;
    }

    /**
     * 获取imei或meid数据
     * API 29及以上返回空字符串；26及以上使用getImei/getMeid；21以下使用getDeviceId；
     * 其他版本先读取系统属性，读取不到再使用getDeviceId接口得到两个值，取较小的那个
     *
     * @param isImei true 返回imei, false返回meid
     * @return
     */
    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImeiOrMeid(boolean isImei) {
        // From Android 10 (API 29) the method returns "" without touching the TelephonyManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        String defaultDeviceId = "";
        String slotDeviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) app.jsbridge.core.DeviceInfo.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }

            // From API 26, slots 0 and 1 are read directly and pickSmaller keeps the single
            // non-empty one, or the smaller of the two by string order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isImei) {
                    return pickSmaller(telephonyManager.getImei(0), telephonyManager.getImei(1));
                } else {
                    return pickSmaller(telephonyManager.getMeid(0), telephonyManager.getMeid(1));
                }
            }

            // Below API 21 there is only one getDeviceId value, and its length decides what it
            // counts as: 15 or more characters is accepted as an IMEI and exactly 14 as a MEID.
            // The request that does not fit returns "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                String deviceId = telephonyManager.getDeviceId();
                if (isImei) {
                    return deviceId != null && deviceId.length() >= 15 ? deviceId : "";
                }

                return (deviceId != null && deviceId.length() == 14) ? deviceId : "";
            }

            // For API 21 to 25, the radio system property is tried first, using the GSM key for
            // IMEI and the CDMA key for MEID.
            String imeiOrMeid = getSystemProperty(isImei ? "ril.gsm.imei" : "ril.cdma.meid");

            if (!TextUtils.isEmpty(imeiOrMeid)) {
                // A comma-separated value with two parts is treated as two slots and passed to
                // pickSmaller. A single value is returned as is, and with three or more parts only
                // the first part is returned.
                String[] split = imeiOrMeid.split(",");
                if (split.length == 2) {
                    return pickSmaller(split[0], split[1]);
                }
                return split[0];
            }

            // Reached only when the property was empty; the plain getDeviceId becomes the first
            // candidate.
            defaultDeviceId = telephonyManager.getDeviceId();

            try {
                // The hidden slot-indexed getDeviceId is tried with 1 for IMEI and 2 for MEID. A
                // failure leaves slotDeviceId as "".
                slotDeviceId = (String) telephonyManager.getClass().getMethod("getDeviceId", int.class).invoke(telephonyManager, isImei ? 1 : 2);
            } catch (Exception iex) {
                iex.printStackTrace();
            }

            // The same length rules as the pre-Lollipop branch are applied to both candidates. A
            // null candidate is left null, and pickSmaller then treats it as empty.
            if (isImei) {
                if (defaultDeviceId != null && defaultDeviceId.length() < 15) {
                    defaultDeviceId = "";
                }

                if (slotDeviceId != null && slotDeviceId.length() < 15) {
                    slotDeviceId = "";
                }
            } else {
                if (defaultDeviceId != null && defaultDeviceId.length() != 14) {
                    defaultDeviceId = "";
                }

                if (slotDeviceId != null && slotDeviceId.length() != 14) {
                    slotDeviceId = "";
                }
            }

            // For example, a 14-character defaultDeviceId with an empty slot value returns that ID
            // for MEID, but returns "" for IMEI because the length filter has cleared it.
            return pickSmaller(defaultDeviceId, slotDeviceId);
        } catch (Exception e) {
            ErrorReporter.report("get imei or meid exception:" + e.getMessage());
            return "";
        }
    }

    /**
     * Copies input string content into clipboard .
     *
     * @param context Context.
     * @param content Content to be copied.
     */
    public static void copyToClipboard(Context context, String content) {

        // The caller's context is used here, not the shared one. A null clipboard service quietly
        // does nothing.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.
                CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "info" is the label attached to the clip; the content is stored as plain text.
            ClipData clip = ClipData.newPlainText("info", content);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 通过包名获取相关应用程序的最后升级时间
     *
     * @param pkgName
     */
    public static long getLastUpdateTime(final String pkgName) {
        try {
            PackageInfo info = app.jsbridge.core.DeviceInfo.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            // lastUpdateTime is in milliseconds since the epoch. A package that cannot be found
            // gives 0.
            return info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 如果为空返回""
     *
     * @param seq
     * @return
     */
    public static String toStringOrEmpty(CharSequence seq) {
        // Unlike getTextOrEllipsis, an empty sequence stays "" and only null is replaced.
        return (seq == null) ? "" : seq.toString();
    }

    /**
     * 取已安装的(包括系统的 和 自安装的)app信息
     *
     * @return 非null，异常时返回已取到的部分
     */
    public static JSONArray getInstalledApps() {
        JSONArray array = new JSONArray();
        try {
            Context context = app.jsbridge.core.DeviceInfo.getContext();
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 lists every installed package with basic fields only; system and user apps
            // are told apart later by the FLAG_SYSTEM bit.
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                // Each app is turned into JSON as soon as it is built, so an exception partway
                // through keeps the entries already added.
                array.put(buildAppInfo(packageManager, packageInfo).toJson());
            }
        } catch (Exception e) {
            ErrorReporter.report("gt aja exp:" + e.getMessage());
        }
        return array;
    }

    /**
     * 根据包名获取uid
     *
     * @param pkgName
     */
    public static int getAppUid(final String pkgName) {
        try {
            // The UID is read from ApplicationInfo. A package that cannot be found gives -1.
            ApplicationInfo info = app.jsbridge.core.DeviceInfo.getContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 返回可用外部存储器总容量
     *
     * @return 未加载则返回-1
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getExternalStorageAvailable() {
        if (!isExternalStorageMounted()) {
            return -1;
        }

        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSizeLong();
        // getAvailableBlocksLong counts only the blocks available to apps, so the result can be
        // smaller than the count of free blocks.
        long blockCount = sf.getAvailableBlocksLong();
        return blockSize * blockCount;
    }

    /**
     * 返回内部存储器可以用容量
     *
     * @return
     */
    public static long getDataStorageAvailable() {
        // Same block arithmetic as getExternalStorageAvailable, applied to the data partition and
        // with no mount check.
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSizeLong();
        long blockCount = sf.getAvailableBlocksLong();
        return blockSize * blockCount;
    }

    /**
     * android反射getSystemProperty方法
     *
     * @param propName 属性名称
     * @return <p>属性值</p><p>若反射获取时发生异常则返回空字符串</p>
     */
    private static String getSystemProperty(String propName) {
        try {
            // android.os.SystemProperties is loaded by name through reflection.
            @SuppressLint("PrivateApi")
            Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClazz.getMethod("get", new Class[]{String.class, String.class});
            // get(key, default) is static, so the class object is passed as the receiver and the
            // call ignores it. The "" default makes a missing property return "".
            return (String) getMethod.invoke(systemPropertyClazz, propName, "");
        } catch (Exception e) {
            // Any reflection failure, such as the class or method not being found, also gives "".
            return "";
        }
    }

    /**
     * 是否有某个权限
     *
     * @return
     */
    public static boolean hasPermission(String permission) {
        PackageManager pm;

        try {
            pm = app.jsbridge.core.DeviceInfo.getContext().getPackageManager();
            if (pm == null) return false;
            // Permission is checked against this app's own package name through
            // PackageManager.checkPermission.
            return pm.checkPermission(permission, app.jsbridge.core.DeviceInfo.getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            ErrorReporter.report("check permission exception:" + e.getMessage());

            return false;
        }
    }

    /**
     * @return 充电类型 ，2 ac,1 usb，其他返回-1
     */
    public static int getChargerType() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Uses the same sticky-broadcast read as isCharging, with no receiver left registered.
        Intent batteryStatus = app.jsbridge.core.DeviceInfo.getContext().registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            // A missing extra gives -1. Only USB and AC are mapped, so wireless charging and
            // unplugged both give -1.
            int charger = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (charger == BatteryManager.BATTERY_PLUGGED_USB) {
                return 1;
            } else if (charger == BatteryManager.BATTERY_PLUGGED_AC) {
                return 2;
            }
            return -1;
        }
        return -1;
    }

    /**
     * 品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 设备名称
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * 屏幕dpi
     */
    public static int getDpi() {
        return getDisplayMetrics().densityDpi;
    }

    /**
     * CPU 架构，取支持列表的第一项
     */
    public static String getCpuAbi() {
        // SUPPORTED_ABIS is ordered by preference, so the first entry, for example "arm64-v8a", is
        // the device's primary ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * 网络类型 0 无网络，1 wifi，2 移动网络，其他返回-1
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType() {
        try {
            // A null network or one that is not connected counts as no network (0). Connected
            // types other than Wi-Fi and mobile, such as ethernet, fall through to -1.
            NetworkInfo info = ExtraInfo.getActiveNetwork();
            if (info == null || !info.isConnected()) {
                return 0;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        } catch (Exception e) {
            ErrorReporter.report("get network type exception:" + e.getMessage());
        }
        return -1;
    }

    /**
     * 第一个非回环的 IPv4 地址，没有则返回空字符串
     */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in enumeration order and the first non-loopback
            // IPv4 address wins. IPv6 addresses are skipped, and with several active interfaces
            // the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("get ip exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 网卡 MAC 地址，取不到返回空字符串
     */
    public static String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces with no hardware address (null or empty) and loopback interfaces are
                // skipped, and the first one that passes is used.
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac != null && mac.length > 0 && !networkInterface.isLoopback()) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte is formatted as two lowercase hex digits, and a colon is added
                        // before every byte after the first. For example bytes 0x0A and 0xFF give
                        // "0a:ff"; a negative byte still prints as two digits because %x formats a
                        // byte as unsigned.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("get mac exception:" + e.getMessage());
        }
        return "";
    }
}
