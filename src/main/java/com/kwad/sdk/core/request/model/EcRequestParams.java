package com.kwad.sdk.core.request.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电商贴片信息请求参数
 */
public class EcRequestParams {
    public long photoId;
    public String promoteId;
    /**
     * 场景附带的软广信息
     */
    public String comment;
    public long userCommRateSharing;
    public long userCommRateBuying;

    /**
     * Null strings such as promoteId or comment are left out of the json, because put with null
     * removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("photoId", photoId);
        json.put("promoteId", promoteId);
        json.put("comment", comment);
        json.put("userCommRateSharing", userCommRateSharing);
        json.put("userCommRateBuying", userCommRateBuying);
        return json;
    }
}
