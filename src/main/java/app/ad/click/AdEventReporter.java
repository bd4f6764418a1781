/*
 * Sends tracking requests for one ad. Each report method takes a URL list from the AdInfo2, either
 * its event URLs or a list looked up by id. It fills macros in that list through
 * replaceMacrosWithDuration, then passes the list to ClickReporter.sendUrls with a numeric code.
 * Per-instance flags let exposure, first quartile, midpoint and third quartile fire at most once,
 * and the third quartile waits until the first quartile has been reported. uploadReportData
 * separately posts a signed JSON summary of the ad to the primary upload endpoint.
 */
package app.ad.click;

import android.text.TextUtils;

import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.ErrorReporter;

import app.crypto.DesCipher;
import app.endpoints.ApiEndpoints;
import app.http.HttpClient;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import sdk.common.constants.ReportFieldKeys;
import sdk.common.settings.SdkConfig;

public class AdEventReporter {
    private AdInfo2 ad;
    /**
     * Once set, each flag makes its report method return early. None is ever reset, so a new
     * reporter is needed to report those events again.
     */
    private boolean midpointSent;
    private boolean firstQuartileSent;
    private boolean thirdQuartileSent;
    private boolean exposureSent;

    public AdEventReporter(AdInfo2 ad) {
        this.ad = ad;
    }

    private void replaceMacros(List<String> urls, int endTime, boolean isLastFrame) {
        // -999 is not positive, so the duration macros stay in the URLs for every caller of this
        // method.
        replaceMacrosWithDuration(urls, endTime, isLastFrame, -999);
    }

    // Fills tracking URL macros in place; a duration <= 0 leaves the video duration macros untouched.
    private void replaceMacrosWithDuration(List<String> urls, int endTime, boolean isLastFrame, int duration) {
        // Null or empty lists are ignored, so callers can pass a list the ad may not have.
        if (urls == null || urls.isEmpty()) return;
        for (int i = 0; i < urls.size(); i++) {
            // Null or empty entries are skipped rather than replaced.
            if (TextUtils.isEmpty(urls.get(i))) continue;

            // __DURATION__ is filled with getDisplayMode() as text. The other plain macros get
            // fixed values; only __ENDTIME__ and __LAST_FRAME__ vary by caller.
            urls.set(i, urls.get(i).replace("__DURATION__", ad.getDisplayMode() + ""));
            urls.set(i, urls.get(i).replace("__BEGINTIME__", "0"));
            urls.set(i, urls.get(i).replace("__ENDTIME__", endTime + ""));
            urls.set(i, urls.get(i).replace("__FIRST_FRAME__", "1"));
            urls.set(i, urls.get(i).replace("__LAST_FRAME__", isLastFrame ? "1" : "0"));
            urls.set(i, urls.get(i).replace("__SCENE__", "1"));
            urls.set(i, urls.get(i).replace("__TYPE__", "1"));
            urls.set(i, urls.get(i).replace("__BEHAVIOR__", "1"));
            urls.set(i, urls.get(i).replace("__STATUS__", "0"));

            // One timestamp is read per URL and used for both forms, so they agree: 12345678 ms
            // gives [m_rc_timestamp] 12345678 and [m_timestamp] 12345 after integer division.
            long timestamp = Calendar.getInstance().getTimeInMillis();
            urls.set(i, urls.get(i).replace("[m_rc_timestamp]", String.valueOf(timestamp)));
            urls.set(i, urls.get(i).replace("[m_timestamp]", String.valueOf(timestamp / 1000)));

            if (duration > 0) {
                urls.set(i, urls.get(i).replace("[videoduration]", String.valueOf(duration)));
                // A duration of 15 writes 15 and 15000. The int product wraps for durations above
                // 2147483.
                urls.set(i, urls.get(i).replace("[videoduration_ms]", String.valueOf(duration * 1000)));
            }
        }
    }

    public void reportImpression() {
        // Delegates entirely to ClickReporter.reportClick with this ad, with no once-only guard
        // and no macro filling.
        ClickReporter.reportClick(ad);
    }

    public void reportVideoStart() {
        // Start and close URLs are sent as given, without macro filling.
        if (ad.getEventUrls() != null) {
            ClickReporter.sendUrls(ad.getEventUrls().getStartUrls(), 16);
        }
    }

    public void reportVideoMidpoint() {
        // The flag is set even when there are no event URLs, so this event is never tried twice.
        if (ad == null || midpointSent) return;
        if (ad.getEventUrls() != null) {
            replaceMacros(ad.getEventUrls().getMidpointUrls(), ad.getDisplayMode(), false);
            ClickReporter.sendUrls(ad.getEventUrls().getMidpointUrls(), 24);
        }
        midpointSent = true;
    }

    public void reportVideoThirdQuartile() {
        // If the first quartile has not been reported yet, this returns without setting its flag,
        // so a call made after reportVideoFirstQuartile still sends.
        if (ad == null || thirdQuartileSent || !firstQuartileSent) return;
        if (ad.getEventUrls() != null) {
            replaceMacros(ad.getEventUrls().getThirdQuartileUrls(), ad.getDisplayMode(), false);
            ClickReporter.sendUrls(ad.getEventUrls().getThirdQuartileUrls(), 25);
        }
        thirdQuartileSent = true;
    }

    public void reportVideoFirstQuartile() {
        if (ad == null || firstQuartileSent) return;
        if (ad.getEventUrls() != null) {
            replaceMacros(ad.getEventUrls().getFirstQuartileUrls(), ad.getDisplayMode(), false);
            ClickReporter.sendUrls(ad.getEventUrls().getFirstQuartileUrls(), 23);
        }
        firstQuartileSent = true;
    }

    public void reportVideoPause() {
        // Pause passes isLastFrame true and the full display mode value as end time. The list for
        // id 102 is fetched twice, once to fill and once to send.
        replaceMacros(ad.getImagesById(102), ad.getDisplayMode(), true);
        ClickReporter.sendUrls(ad.getImagesById(102), 19);
    }

    public void reportVideoClose() {
        if (ad.getEventUrls() != null) {
            ClickReporter.sendUrls(ad.getEventUrls().getCloseUrls(), 14);
        }
    }

    public void reportVideoHalfway() {
        // End time is half the display mode value by integer division, so 31 gives 15.
        replaceMacros(ad.getImagesById(104), ad.getDisplayMode() / 2, false);
        ClickReporter.sendUrls(ad.getImagesById(104), 18);
    }

    public void reportVideoEnd() {
        if (ad.getEventUrls() != null) {
            replaceMacros(ad.getEventUrls().getPlayEndUrls(), ad.getDisplayMode(), true);
            ClickReporter.sendUrls(ad.getEventUrls().getPlayEndUrls(), 20);
        }
    }

    public void reportVideoQuarter() {
        // The float product is truncated toward zero: 30 gives 7.5, sent as 7.
        replaceMacros(ad.getImagesById(105), (int) (ad.getDisplayMode() * 0.25f), false);
        ClickReporter.sendUrls(ad.getImagesById(105), 27);
    }

    public void reportExposure() {
        if (ad == null || exposureSent) return;
        // Exposure sends three URL groups with end time 0 and codes 1, 13 and 17. Event URLs are
        // optional, and the flag is set only after all three groups.
        replaceMacros(ad.getTrackingUrls(), 0, false);
        ClickReporter.sendUrls(ad.getTrackingUrls(), 1);
        if (ad.getEventUrls() != null) {
            replaceMacros(ad.getEventUrls().getExposureUrls(), 0, false);
            ClickReporter.sendUrls(ad.getEventUrls().getExposureUrls(), 13);
        }
        replaceMacros(ad.getImagesById(100), 0, false);
        ClickReporter.sendUrls(ad.getImagesById(100), 17);
        exposureSent = true;
    }

    public void reportVideoThreeQuarters() {
        // 30 * 0.75 = 22.5, which truncates to 22.
        replaceMacros(ad.getImagesById(106), (int) (ad.getDisplayMode() * 0.75f), false);
        ClickReporter.sendUrls(ad.getImagesById(106), 28);
    }

    public void uploadReportData() {
        if (ad == null) return;

        // Field names, log texts and the signature format are all decrypted from ReportFieldKeys
        // at call time.
        ErrorReporter.logInfo(DesCipher.decryptBytes(ReportFieldKeys.startLogKey));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.mediaIdKey), SdkConfig.getMediaId());
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.sourceIdKey), ad.getSourceId());
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.adIdKey), ad.getAdId());
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.uidKey), CommonUtils.getUserId());
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.customDataKey), SdkConfig.getCustomData());

            // The same timestamp and nonce go into both the body and the signed string, so the
            // signature matches the fields sent.
            long currentTime = Calendar.getInstance().getTime().getTime();
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.timestampKey), currentTime);
            String nonce = UUID.randomUUID().toString();
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.nonceKey), nonce);

            // The locale is fixed so number formatting in the signed string does not depend on the
            // device locale. The format's placeholders take source id, custom data, media id,
            // nonce, time, user id and ad id, in that order.
            String sign = CommonUtils.md5(String.format(
                    Locale.CHINA,
                    DesCipher.decryptBytes(ReportFieldKeys.signFormatKey),
                    ad.getSourceId(),
                    SdkConfig.getCustomData(),
                    SdkConfig.getMediaId(),
                    nonce,
                    currentTime,
                    CommonUtils.getUserId(),
                    ad.getAdId()
            ));
            jsonObject.put(DesCipher.decryptBytes(ReportFieldKeys.signKey), sign);
        } catch (Exception e) {
            // A failure while building is only logged. The post below still runs with whatever
            // fields were added before the exception.
            ErrorReporter.logError(DesCipher.decryptBytes(ReportFieldKeys.errorPrefixKey) + e.getMessage());
        }

        new HttpClient().postEncrypted(ApiEndpoints.primaryUploadUrl, jsonObject.toString(), new RequestCallback() {
            @Override
            public void failed(String errorMessage) {
                // Failures are reported under code 1064, with the callback's message wrapped in an
                // Exception.
                ErrorReporter.reportError(1064, new Exception(errorMessage));
            }

            @Override
            public void success(String data) {
                ErrorReporter.logInfo(DesCipher.decryptBytes(ReportFieldKeys.successLogKey));
            }
        });
    }
}
