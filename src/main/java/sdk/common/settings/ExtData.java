package sdk.common.settings;

import org.json.JSONObject;

/**
 * 宿主传给 H5 页面的扩展数据
 */
public class ExtData {
    private final JSONObject json;

    public ExtData(JSONObject json) {
        this.json = json;
    }

    public String getJson() {
        // Gives "" for null, and "{}" for an empty object, which is SdkConfig's default.
        return json == null ? "" : json.toString();
    }
}
