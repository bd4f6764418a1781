package app.ad.click;

import android.text.TextUtils;

import app.config.ReportFieldKeys;
import app.crypto.DesCipher;
import app.endpoints.ApiEndpoints;
import app.http.HttpClient;
import app.jsbridge.DeviceInfo;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.ErrorReporter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Per-ad event reporter. The boolean flags make exposure and the first-quartile, midpoint and
 * third-quartile events one-shot for the lifetime of this instance.
 */
public class AdEventReporter {

    private AdInfo2 ad;

    private boolean firstQuartileSent;
    private boolean thirdQuartileSent;
    private boolean midpointSent;
    private boolean exposureSent;

    public AdEventReporter(AdInfo2 ad) {
        this.ad = ad;
    }

    /**
     * -999 is a sentinel meaning no preview duration; the video-duration macros are then left
     * unreplaced.
     */
    private void replaceMacros(List<String> list, int duration, boolean isLastFrame) {
        replaceMacrosWithDuration(list, duration, isLastFrame, -999);
    }

    private void replaceMacrosWithDuration(List<String> list, int duration, boolean isLastFrame, int videoPreviewDuration) {
        if (list != null && !list.isEmpty()) {
            int i2;
            for(i2 = 0; i2 < list.size(); ++i2) {
                if (!TextUtils.isEmpty(list.get(i2))) {
                    // __DURATION__ is filled from getDisplayMode(), not from the duration
                    // argument. __ENDTIME__ takes the argument.
                    list.set(i2, (list.get(i2)).replace("__DURATION__", "" + this.ad.getDisplayMode()));
                    list.set(i2, (list.get(i2)).replace("__BEGINTIME__", "0"));
                    list.set(i2, (list.get(i2)).replace("__ENDTIME__", "" + duration));
                    list.set(i2, (list.get(i2)).replace("__FIRST_FRAME__", "1"));
                    list.set(i2, (list.get(i2)).replace("__LAST_FRAME__", isLastFrame ? "1" : "0"));
                    list.set(i2, (list.get(i2)).replace("__SCENE__", "1"));
                    list.set(i2, (list.get(i2)).replace("__TYPE__", "1"));
                    list.set(i2, (list.get(i2)).replace("__BEHAVIOR__", "1"));
                    list.set(i2, (list.get(i2)).replace("__STATUS__", "0"));
                    long ts = Calendar.getInstance().getTimeInMillis();
                    list.set(i2, (list.get(i2)).replace("[m_rc_timestamp]", String.valueOf(ts)));
                    list.set(i2, (list.get(i2)).replace("[m_timestamp]", String.valueOf(ts / 1000L)));
                    // Duration is in seconds; the ms macro is derived by multiplying by 1000, e.g.
                    // 15 gives 15000. [videoduration] is replaced first, so it must not be a
                    // prefix of a longer placeholder.
                    if (videoPreviewDuration > 0) {
                        list.set(i2, (list.get(i2)).replace("[videoduration]", String.valueOf(videoPreviewDuration)));
                        list.set(i2, (list.get(i2)).replace("[videoduration_ms]", String.valueOf(videoPreviewDuration * 1000)));
                    }
                }
            }

        }
    }

    public void reportImpression() {
        ClickReporter.reportClick(this.ad);
    }

    public void reportVideoStart() {
        // Sends the dialog's close URLs as event 16; there is no once-only guard, so repeated
        // calls resend.
        if (this.ad.getDialog() != null) {
            ClickReporter.sendUrls(this.ad.getDialog().getCloseUrls(), 16);
        }

    }

    public void reportVideoMidpoint() {
        // Marked as sent even when there is no dialog, so no later call retries.
        if (this.ad != null && !this.midpointSent) {
            if (this.ad.getDialog() != null) {
                // Macros are filled into the landing track list, but a different list (landing
                // click) is what gets sent.
                replaceMacros(this.ad.getDialog().getLandingTrackUrls(), this.ad.getDisplayMode(), false);
                ClickReporter.sendUrls(this.ad.getDialog().getLandingClickUrls(), 24);
            }

            this.midpointSent = true;
        }

    }

    public void reportVideoThirdQuartile() {
        // Fires only after the first quartile has been reported, so calling it earlier is a silent
        // no-op that can succeed later.
        if (this.ad != null && !this.thirdQuartileSent && this.firstQuartileSent) {
            if (this.ad.getDialog() != null) {
                replaceMacros(this.ad.getDialog().getLandingTrackUrls(), this.ad.getDisplayMode(), false);
                ClickReporter.sendUrls(this.ad.getDialog().getLandingCloseUrls(), 25);
            }

            this.thirdQuartileSent = true;
        }

    }

    public void reportVideoFirstQuartile() {
        if (this.ad != null && !this.firstQuartileSent) {
            if (this.ad.getDialog() != null) {
                replaceMacros(this.ad.getDialog().getLandingTrackUrls(), this.ad.getDisplayMode(), false);
                ClickReporter.sendUrls(this.ad.getDialog().getLandingShowUrls(), 23);
            }

            this.firstQuartileSent = true;
        }

    }

    public void reportVideoPause() {
        // Not null-guarded, unlike the one-shot methods; a null ad throws. There is no repeat
        // guard.
        this.replaceMacros(this.ad.getImagesById(102), this.ad.getDisplayMode(), true);
        ClickReporter.sendUrls(this.ad.getImagesById(102), 19);
    }

    public void reportVideoClose() {
        if (this.ad.getDialog() != null) {
            ClickReporter.sendUrls(this.ad.getDialog().getLoadFailUrls(), 14);
        }

    }

    public void reportVideoHalfway() {
        // Integer halving: display mode 15 gives ENDTIME 7.
        this.replaceMacros(this.ad.getImagesById(104), this.ad.getDisplayMode() / 2, false);
        ClickReporter.sendUrls(this.ad.getImagesById(104), 18);
    }

    public void reportVideoEnd() {
        // getDialog() is dereferenced without a null check.
        this.replaceMacros(this.ad.getDialog().getMonitorDurationUrls(), this.ad.getDisplayMode(), true);
        ClickReporter.sendUrls(this.ad.getDialog().getMonitorDurationUrls(), 20);
    }

    public void reportVideoQuarter() {
        // Float scaling truncates: 15 gives 3 for the quarter and 11 for three quarters.
        this.replaceMacros(this.ad.getImagesById(105), (int)((float)this.ad.getDisplayMode() * 0.25F), false);
        ClickReporter.sendUrls(this.ad.getImagesById(105), 27);
    }

    public void reportExposure() {
        // Sends tracking (1), load-success (13) and group 100 (17) URLs once per instance.
        if (this.ad != null && !this.exposureSent) {
            this.replaceMacros(this.ad.getTrackingUrls(), 0, false);
            ClickReporter.sendUrls(this.ad.getTrackingUrls(), 1);
            if (this.ad.getDialog() != null) {
                this.replaceMacros(this.ad.getDialog().getLoadSuccessUrls(), 0, false);
                ClickReporter.sendUrls(this.ad.getDialog().getLoadSuccessUrls(), 13);
            }

            this.replaceMacros(this.ad.getImagesById(100), 0, false);
            ClickReporter.sendUrls(this.ad.getImagesById(100), 17);
            this.exposureSent = true;
        }

    }

    public void reportVideoThreeQuarters() {
        this.replaceMacros(this.ad.getImagesById(106), (int)((float)this.ad.getDisplayMode() * 0.75F), false);
        ClickReporter.sendUrls(this.ad.getImagesById(106), 28);
    }

    /**
     * Builds a signed JSON payload. Field names and format strings come from
     * DesCipher.decryptBytes.
     */
    public void uploadReportData() {
        if (this.ad != null) {
            ErrorReporter.debug(DesCipher.decryptBytes(ReportFieldKeys.LOG_UPLOAD_START));
            JSONObject o = new JSONObject();

            try {
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_MEDIA_ID), DeviceInfo.getMediaId());
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_SOURCE_ID), this.ad.getSourceId());
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_AD_ID), this.ad.getAdId());
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_UID), DeviceInfo.getUid());
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_CUSTOM_DATA), DeviceInfo.getCustomData());
                // The same timestamp and nonce go both into the payload and into the signature
                // string, so they must stay identical for the signature to match.
                long ts = Calendar.getInstance().getTime().getTime();
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_TIMESTAMP), ts);
                String nonce = UUID.randomUUID().toString();
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_NONCE), nonce);
                String str = String.format(Locale.CHINA, DesCipher.decryptBytes(ReportFieldKeys.SIGN_FORMAT), this.ad.getSourceId(), DeviceInfo.getCustomData(), DeviceInfo.getMediaId(), nonce, ts, DeviceInfo.getUid(), this.ad.getAdId());
                o.put(DesCipher.decryptBytes(ReportFieldKeys.KEY_SIGN), CommonUtils.pickSmaller(str));
            } catch (Exception e) {
                ErrorReporter.error(DesCipher.decryptBytes(ReportFieldKeys.LOG_UPLOAD_ERROR) + e.getMessage());
            }

            (new HttpClient()).postEncrypted(ApiEndpoints.primaryUploadUrl, o.toString(), new RequestCallback() {
                public void success(String response) {
                    ErrorReporter.debug(DesCipher.decryptBytes(ReportFieldKeys.LOG_UPLOAD_DONE));
                }

                public void failed(String error) {
                    // Failures are reported under code 1064 with the error wrapped as an
                    // Exception.
                    ErrorReporter.report(1064, (new Exception(error)));
                }
            });
        }

    }
}
