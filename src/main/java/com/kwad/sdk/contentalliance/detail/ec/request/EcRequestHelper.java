package com.kwad.sdk.contentalliance.detail.ec.request;

import com.kwad.sdk.core.request.model.EcRequestCallback;
import com.kwad.sdk.core.request.model.EcRequestParams;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.velderio.ssp.base.listener.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.endpoints.ApiEndpoints;
import app.http.HttpClient;

/**
 * 向服务端请求作品的电商贴片信息
 */
public class EcRequestHelper {
    /**
     * 返回格式错误时的错误码
     */
    public static final int ERROR_PARSE = -1;

    /**
     * 贴片信息请求监听
     */
    public interface EcRequestListener extends EcRequestCallback {
    }

    /**
     * Listener gets onSuccess or onError exactly once per call, unless postJson never calls back.
     */
    public static void requestEcInfo(long photoId, String promoteId, String comment, long userCommRateSharing,
                                     long userCommRateBuying, EcRequestListener listener) {
        EcRequestParams params = new EcRequestParams();
        params.photoId = photoId;
        params.promoteId = promoteId;
        params.comment = comment;
        params.userCommRateSharing = userCommRateSharing;
        params.userCommRateBuying = userCommRateBuying;
        request(params, listener);
    }

    /**
     * 返回 {"result":1,"photoId":..,"patchEcInfo":{..}} 时成功，否则以 result 与 errorMsg 回调失败
     */
    private static void request(EcRequestParams params, final EcRequestCallback callback) {
        String body;
        try {
            // A failure to build the body is reported through the callback as ERROR_PARSE and
            // nothing is sent.
            body = params.toJson().toString();
        } catch (JSONException e) {
            callback.onError(ERROR_PARSE, e.getMessage());
            return;
        }
        new HttpClient().postJson(ApiEndpoints.primaryEcPatchUrl, body, new RequestCallback() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject infoJson = json.optJSONObject("patchEcInfo");
                    // A missing "result" reads as 0, so it also counts as failure with code 0.
                    if (json.optInt("result") != 1 || infoJson == null) {
                        callback.onError(json.optInt("result"), json.optString("errorMsg"));
                        return;
                    }
                    AdStyleInfo.PlayDetailInfo.PatchEcInfo info = new AdStyleInfo.PlayDetailInfo.PatchEcInfo();
                    info.parseJson(infoJson);
                    // getLong throws when "photoId" is missing, which is reported as ERROR_PARSE,
                    // not as success.
                    callback.onSuccess(json.getLong("photoId"), info);
                } catch (JSONException e) {
                    callback.onError(ERROR_PARSE, e.getMessage());
                }
            }

            @Override
            public void failed(String error) {
                // Transport failures use code 0, apart from ERROR_PARSE and the server's own
                // result codes.
                callback.onError(0, error);
            }
        });
    }
}
