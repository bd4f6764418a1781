package com.velderio.ssp.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已安装应用信息
 */
public class AppInfo {
    private String name;
    private String packageName;
    private int systemFlag;
    private int versionCode;
    private String versionName;
    private long firstInstallTime;
    private long lastUpdateTime;
    private int uid;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSystemFlag(int systemFlag) {
        this.systemFlag = systemFlag;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Every key is always written except name and versionName. put with a null value removes the
     * key, so an unset one is left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("packageName", packageName);
            json.put("systemFlag", systemFlag);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            // The two times are written exactly as set, with no conversion.
            json.put("firstInstallTime", firstInstallTime);
            json.put("lastUpdateTime", lastUpdateTime);
            json.put("uid", uid);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
