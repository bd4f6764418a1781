package com.velderio.ssp.device;

import android.text.TextUtils;

import com.velderio.ssp.base.bean.ConfigBean;
import com.velderio.ssp.base.bean.ExtraBean;
import com.velderio.ssp.base.bean.ItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析与生成
 */
public class JsonUtil {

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
                array.put(new JSONObject().put("key", item.getKey()).put("value", item.getValue()));
            }
        }
        return array;
    }

    /**
     * 解析服务端配置，格式错误返回 null
     */
    public static ExtraBean parseDetail(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ExtraBean extra = new ExtraBean();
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
        JSONObject object = new JSONObject(json);
        ConfigBean config = new ConfigBean();
        config.setVersion(object.optInt("version"));
        config.setItems(parseItems(object.optJSONArray("items")));
        return config;
    }

    public static String toJson(ConfigBean config) {
        try {
            return new JSONObject().put("version", config.getVersion()).put("items", itemsToJson(config.getItems())).toString();
        } catch (JSONException e) {
            ErrorReporter.logError("config to json exception:" + e.getMessage());
        }
        return "";
    }
}
