package com.velderio.ssp.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.jsbridge.core.DeviceInfo;

/**
 * SharedPreferences 读写，按默认值或写入值的类型存取
 */
public class SharedPrefs {
    private final SharedPreferences preferences;

    public SharedPrefs(String name) {
        preferences = DeviceInfo.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defaultValue) {
        // The default's type picks the getter. The stored value must have the same type, or the
        // getter throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // Any other default must be a String or null. A Double default throws ClassCastException
        // here.
        return preferences.getString(key, (String) defaultValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as toString(), so a Double written here must be read back
            // with a String default. A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
