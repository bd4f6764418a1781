package com.velderio.ssp.device;

import android.os.Build;
import android.text.TextUtils;

import com.velderio.ssp.base.bean.ConfigBean;
import com.velderio.ssp.base.bean.ExtraBean;
import com.velderio.ssp.base.bean.ItemBean;
import com.velderio.ssp.base.bean.ShareData;

import app.sdk.download.AdInfoBean;
import app.sdk.notification.DetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析与生成
 */
public class JsonUtil {

    /**
     * A null array gives an empty list. Entries that are not objects are skipped, and a missing
     * key or value becomes "".
     */
    private static List<ItemBean> parseItems(JSONArray array) {
        List<ItemBean> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                ItemBean item = new ItemBean();
                item.setKey(object.optString("key"));
                item.setValue(object.optString("value"));
                items.add(item);
            }
        }
        return items;
    }

    private static JSONArray itemsToJson(List<ItemBean> items) throws JSONException {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (ItemBean item : items) {
                // put with a null value drops the name, so an item with a null value comes back
                // from parseItems with value "". A null element in the list throws
                // NullPointerException.
                array.put(new JSONObject().put("key", item.getKey()).put("value", item.getValue()));
            }
        }
        return array;
    }

    /**
     * 解析服务端配置，格式错误返回 null
     */
    public static ExtraBean parseServerConfig(String json) {
        // Null and "" return null without logging. Any other input that is not valid JSON is
        // logged and also returns null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ExtraBean extra = new ExtraBean();
            // Only the items array is read. A missing array yields an empty list, not null.
            extra.setItems(parseItems(new JSONObject(json).optJSONArray("items")));
            return extra;
        } catch (JSONException e) {
            ErrorReporter.logError("parse server config exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析 App 配置，格式错误时抛出异常
     */
    public static ConfigBean parseConfig(String json) throws JSONException {
        // Unlike the other parsers, malformed input throws to the caller. A missing version reads
        // as 0.
        JSONObject object = new JSONObject(json);
        ConfigBean config = new ConfigBean();
        config.setVersion(object.optInt("version"));
        config.setItems(parseItems(object.optJSONArray("items")));
        return config;
    }

    public static String toJson(ConfigBean config) {
        try {
            // config must be non-null. On failure "" is returned, which parseConfig rejects with a
            // JSONException.
            return new JSONObject().put("version", config.getVersion()).put("items", itemsToJson(config.getItems())).toString();
        } catch (JSONException e) {
            ErrorReporter.logError("config to json exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 解析键值对列表（如上传请求头），格式错误返回 null
     */
    public static List<ItemBean> parseItemList(String json) {
        try {
            // Returns null, not an empty list, on bad input, so callers must check for null. "[]"
            // gives an empty list.
            return parseItems(new JSONArray(json));
        } catch (JSONException e) {
            ErrorReporter.logError("parse item list exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析通知内容，格式错误返回 null
     */
    public static DetailBean parseDetailBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            DetailBean detail = new DetailBean();
            detail.setTitle(object.optString("title"));
            detail.setContent(object.optString("content"));
            return detail;
        } catch (JSONException e) {
            ErrorReporter.logError("parse notification exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析分享内容，格式错误返回 null
     */
    public static ShareData parseShareData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ShareData share = new ShareData();
            share.setTitle(object.optString("title"));
            share.setContent(object.optString("content"));
            share.setUrl(object.optString("url"));
            share.setImageUrl(object.optString("imageUrl"));
            return share;
        } catch (JSONException e) {
            ErrorReporter.logError("parse share data exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析下载任务，未给出时显示通知并在下载后安装；格式错误返回 null
     */
    public static AdInfoBean parseAdInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AdInfoBean adInfo = new AdInfoBean();
            adInfo.setId(object.optString("id"));
            adInfo.setDownloadUrl(object.optString("downloadUrl"));
            adInfo.setMimeType(object.optString("mimeType"));
            adInfo.setIconUrl(object.optString("iconUrl"));
            // Only false, or the string "false", turns either flag off. Any other value keeps the
            // default true.
            adInfo.setShowNotification(object.optBoolean("showNotification", true));
            adInfo.setAutoInstall(object.optBoolean("autoInstall", true));
            return adInfo;
        } catch (JSONException e) {
            ErrorReporter.logError("parse download info exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 宿主 App 信息
     */
    public static JSONObject getAppInfo() {
        JSONObject object = new JSONObject();
        try {
            // A null value removes the name, so a field that cannot be read is left out rather
            // than sent as null.
            object.put("packageName", CommonUtils.getPackageName());
            object.put("appName", CommonUtils.getAppName());
            object.put("versionCode", CommonUtils.getVersionCode());
            object.put("versionName", CommonUtils.getVersionName());
        } catch (JSONException e) {
            ErrorReporter.logError("app info to json exception:" + e.getMessage());
        }
        // After an exception, the fields put before it are kept.
        return object;
    }

    /**
     * 设备信息
     */
    public static JSONObject getSystemInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("brand", DeviceInfo.getBrand());
            object.put("model", DeviceInfo.getModel());
            object.put("manufacturer", DeviceInfo.getManufacturer());
            object.put("osVersion", DeviceInfo.getOsRelease());
            // apiLevel is read straight from the platform, unlike the DeviceInfo fields.
            object.put("apiLevel", Build.VERSION.SDK_INT);
            object.put("androidId", DeviceInfo.getAndroidId());
            object.put("screenWidth", DeviceInfo.getScreenWidth());
            object.put("screenHeight", DeviceInfo.getScreenHeight());
            object.put("dpi", DeviceInfo.getDpi());
            object.put("networkType", DeviceInfo.getNetworkType());
        } catch (JSONException e) {
            ErrorReporter.logError("device info to json exception:" + e.getMessage());
        }
        return object;
    }
}
