package app.ad.click;

import com.velderio.ssp.ad.bean.AdResult;
import com.velderio.ssp.device.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a download ad's click URL (action type 99):
 * {"ret":0,"data":{"clickid":"...","dstlink":"..."}}, where ret 0 is success and dstlink the APK.
 */
public class GdtParser {

    /**
     * Null when the answer is not JSON.
     */
    public static AdResult parseDownloadInfo(String json) {
        // A missing "ret" becomes status -1, so callers must compare the status with 0 themselves
        // instead of relying on a null result.
        try {
            JSONObject response = new JSONObject(json);
            AdResult result = new AdResult();
            result.setStatus(response.optInt("ret", -1));
            JSONObject data = response.optJSONObject("data");
            // Without a "data" object the result still comes back, with status set and no data.
            if (data != null) {
                AdResult.Data info = new AdResult.Data();
                // optString gives an empty string, not null, when a key is absent.
                info.setClickId(data.optString("clickid"));
                info.setDownloadUrl(data.optString("dstlink"));
                result.setData(info);
            }
            return result;
        } catch (JSONException e) {
            ErrorReporter.error("parse download info exception:" + e.getMessage());
        }
        return null;
    }
}
