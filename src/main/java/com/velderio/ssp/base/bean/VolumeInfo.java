package com.velderio.ssp.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音量信息
 */
public class VolumeInfo {
    private int streamType;
    private int volume;
    private int maxVolume;

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The keys are constants and the values are ints, so these puts cannot throw and the
            // catch is never entered.
            json.put("streamType", streamType);
            json.put("volume", volume);
            json.put("maxVolume", maxVolume);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
