/*
 * Builds the JSON body of an ad request. It combines the caller's arguments, device and locale
 * data, storage and CPU figures, and SDK settings into one flat object. Every key is produced by
 * DesCipher.decryptBytes from a byte constant at the moment of use. Some fields are added only
 * when their source is available, and when a key is written twice the later value wins. A
 * JSONException is reported, and whatever was filled in up to that point is still returned as a
 * string.
 */
package com.velderio.ssp.ad.bean;

import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velderio.ssp.ad.core.AdCloseType;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.DeviceInfo;
import com.velderio.ssp.device.ErrorReporter;
import com.velderio.ssp.device.ExtraInfo;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.common.constants.ReportFieldKeys;
import app.crypto.DesCipher;
import sdk.common.request.RequestKeys;
import sdk.common.settings.SdkConfig;

/**
 * Keeps no fields, so one instance can build any number of requests, including from several
 * threads, as far as this class is concerned.
 */
public class AdRequestBuilder {
    /**
     * adType must not be null, because the switches on it throw NullPointerException, and the
     * JSONException handler below does not catch that. The result is never null; in the worst case
     * it is an empty or partly filled object.
     */
    public String buildRequestJson(String appId, String pageId, String token,
                                    String appName, AdCloseType adType, int code, int count) {
        JSONObject postData = new JSONObject();
        try {
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.APP_ID), appId);
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.APP_SECRET), pageId);
            // A null or empty token leaves the key out entirely instead of sending an empty value.
            if (!TextUtils.isEmpty(token)) {
                postData.put(DesCipher.decryptBytes(ReportFieldKeys.TOKEN), token);
            }

            // count is passed through unchecked, so zero or a negative value is sent as given.
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.AD_COUNT), count);
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.API_VERSION), "1");
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.PLATFORM_TYPE), "3");
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.APP_VERSION), CommonUtils.getVersionName());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.OS), "android");
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.IMEI), DeviceInfo.getImei());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.ANDROID_ID), DeviceInfo.getAndroidId());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.MAC), DeviceInfo.getMac());
            // Latitude and longitude are added together only when a last known location exists;
            // otherwise both keys are absent.
            Location location = DeviceInfo.getLastLocation();
            if (location != null) {
                postData.put(DesCipher.decryptBytes(ReportFieldKeys.LATITUDE), location.getLatitude());
                postData.put(DesCipher.decryptBytes(ReportFieldKeys.LONGITUDE), location.getLongitude());
            }
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.MODEL), DeviceInfo.getModel());
            // Held in a local so that both writes under this key use one array.
            byte[] sdkVersionKey = ReportFieldKeys.SDK_VERSION;
            postData.put(DesCipher.decryptBytes(sdkVersionKey), DeviceInfo.getManufacturer());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.BRAND), DeviceInfo.getBrand());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.IMSI), DeviceInfo.getImsi());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.NETWORK_TYPE), DeviceInfo.getNetworkType());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.CARRIER), DeviceInfo.getMobileOperator());
            // As with the other object values, org.json's put with a null value removes the key
            // instead of storing null, so a null from a device helper leaves that field absent.
            String wifiName = ExtraInfo.getWifiName();
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.WIFI_NAME), wifiName);
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.IP), DeviceInfo.getIpAddress());
            // the same key is written again, so the SDK version replaces the earlier value
            postData.put(DesCipher.decryptBytes(sdkVersionKey), "4.5.0");
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.SCREEN_WIDTH), DeviceInfo.getScreenWidth());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.SCREEN_HEIGHT), DeviceInfo.getScreenHeight());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.SCREEN_DENSITY), DeviceInfo.getScreenDensity());
            // The raw code is not sent; normalizeCode first limits it to the values accepted for
            // adType, for example Splash with 100 becomes 202.
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.AD_CODE), AdCodeValidator.normalizeCode(adType, code));
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.USER_AGENT), CommonUtils.getUserAgent());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.SERIAL), DeviceInfo.getSerial());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.DEVICE_NAME), DeviceInfo.getDeviceName());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.ORIENTATION), DeviceInfo.getScreenOrientation());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.DPI), DeviceInfo.getDpi());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.PROTOCOL_VERSION), "2.9.1");
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.REQUEST_MODE), 0);
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.INIT_STATE), SdkConfig.isInit());
            // Sends the numeric type from getAdTypeCode, which is 0 for any type that method does
            // not list.
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.AD_TYPE), getAdTypeCode(adType));
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.OAID), SdkConfig.getOaId());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.APP_NAME), appName);
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.DEV_ID), SdkConfig.getDevId());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.UID), CommonUtils.getUserId());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.CHANNEL_ID), CommonUtils.getChannelId());
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.CUSTOM_DATA), SdkConfig.getCustomData());
            postData.put(DesCipher.decryptBytes(RequestKeys.CPU_ABI), DeviceInfo.getCpuAbi());
            // boot time in seconds since the epoch
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.BOOT_TIME), (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L);
            Locale locale = Locale.getDefault();
            // Country and language are written only when a default locale exists, and they are
            // written as a pair.
            if (locale != null) {
                postData.put(DesCipher.decryptBytes(ReportFieldKeys.COUNTRY), locale.getCountry());
                postData.put(DesCipher.decryptBytes(ReportFieldKeys.LANGUAGE), locale.getLanguage());
            }

            long availableInternalMemorySize = DeviceInfo.getDataStorageAvailable();
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.AVAILABLE_MEMORY), availableInternalMemorySize);
            String externalStorageState = Environment.getExternalStorageState();
            // Total size is sent only when external storage reports MEDIA_MOUNTED; in any other
            // state StatFs is never built and the key is absent.
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                File external = Environment.getExternalStorageDirectory();
                String absRootDirectory = external.getPath();
                StatFs statFs = new StatFs(absRootDirectory);
                // getTotalBytes reports total capacity, not free space.
                long totalSize = statFs.getTotalBytes();

                postData.put(DesCipher.decryptBytes(ReportFieldKeys.TOTAL_STORAGE), totalSize);
            }

            TimeZone tz = TimeZone.getDefault();
            if (tz != null) {
                postData.put(DesCipher.decryptBytes(ReportFieldKeys.TIME_ZONE), tz.getID());
            }
            // Build.TIME is the build time of the OS image in milliseconds, not the time of this
            // request.
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.BUILD_TIME), Build.TIME);
            int numberOfCores = Runtime.getRuntime().availableProcessors();
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.CPU_CORES), numberOfCores);
            String osVersion = Build.VERSION.RELEASE;
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.OS_VERSION), osVersion);
            // Milliseconds since the epoch, the same value System.currentTimeMillis would give.
            long time = Calendar.getInstance().getTime().getTime();
            postData.put(DesCipher.decryptBytes(ReportFieldKeys.TIMESTAMP), time);
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReporter.report(1054, e);
        }

        return postData.toString();
    }

    /**
     * Maps each listed ad type to a fixed number from 1 to 8, for example Feed to 4 and
     * FullScreenVideo to 8; any other type gives 0.
     */
    private int getAdTypeCode(AdCloseType adType) {
        switch (adType) {
            case RewordVideo: {
                return 5;
            }
            case Splash: {
                return 1;
            }
            case Interaction: {
                return 2;
            }
            case Banner: {
                return 3;
            }
            case Feed: {
                return 4;
            }
            case Express: {
                return 6;
            }
            case ExpressDrawFeed: {
                return 7;
            }
            case FullScreenVideo: {
                return 8;
            }
            default:
                return 0;
        }
    }
}
