package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.helper.PhotoInfoHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 一条事件上报：行为类型、所属模板的作品与上报参数
 */
public class ReportTask {
    private final int actionType;
    private final AdTemplate adTemplate;
    private final Map<String, Object> params;

    public ReportTask(int actionType, AdTemplate adTemplate, Map<String, Object> params) {
        this.actionType = actionType;
        this.adTemplate = adTemplate;
        this.params = params;
    }

    /**
     * 上报内容：actionType、photoId 与各参数（参数中的同名项优先）
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("actionType", actionType);
        // photoInfo may be null, which gives photoId 0, but adTemplate itself must not be null.
        json.put("photoId", PhotoInfoHelper.getPhotoId(adTemplate.photoInfo));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // JSONObject.put with a null value removes the key, so a null param drops that
                // field, even actionType or photoId.
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }
}
