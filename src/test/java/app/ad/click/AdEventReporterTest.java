package app.ad.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velderio.ssp.ad.bean.AdEventUrls;
import com.velderio.ssp.ad.bean.AdImageGroup;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.stub.server.AdServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.crypto.DesCipher;
import app.endpoints.ApiEndpoints;
import sdk.common.constants.ReportFieldKeys;
import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "custom-1");
        server = AdServerStub.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Built on primaryTrackUrl so every report lands on the stub at one path.
     */
    private static List<String> urls(String... queries) {
        List<String> list = new ArrayList<>();
        for (String query : queries) {
            list.add(ApiEndpoints.primaryTrackUrl + "?" + query);
        }
        return list;
    }

    private static AdImageGroup group(int id, String... queries) {
        AdImageGroup group = new AdImageGroup();
        group.setGroupId(id);
        group.setImages(urls(queries));
        return group;
    }

    // the sorted queries of exactly count tracking GETs
    private List<String> received(int count) throws Exception {
        // Waits for each request, then a quiet wait proves nothing extra was sent. The queries are
        // sorted because sends arrive in any order.
        List<String> queries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdServerStub.Received r = server.take(5000);
            assertNotNull(queries.toString(), r);
            assertEquals(new URL(ApiEndpoints.primaryTrackUrl).getPath(), r.path);
            queries.add(r.query);
        }
        assertNull(server.take(300));
        Collections.sort(queries);
        return queries;
    }

    @Test
    public void clickReporterSendsShowClickDownloadAndStatus() throws Exception {
        AdInfo2 ad = new AdInfo2();
        // Width and height come from reportShow's 640 and 100. __UUID__ fills with "", and
        // [m_timestamp] with 10-digit seconds.
        ad.setTrackingUrls(urls("e=show&w=[m_ad_width]&h=[m_ad_height]&id=__UUID__&s=[m_timestamp]"));
        ad.setImpressionUrls(urls("e=click"));
        // Group ids pick the event: 1000 is download start, 1003 is install done, and 1001 never
        // fires here. __D_START__ and [m_rc_timestamp] take 13-digit milliseconds.
        ad.setImageGroups(Arrays.asList(group(1000, "e=dl&t=__D_START__"), group(1003, "e=inst&ms=[m_rc_timestamp]"), group(1001, "e=done")));
        // The status URL is kept in the app name field, and reportStatusCode(true) appends
        // status_code=1.
        ad.setAppName(ApiEndpoints.primaryTrackUrl + "?e=status");

        ClickReporter.reportShow(ad, 640, 100);
        ClickReporter.reportClick(ad);
        ClickReporter.reportDownloadStart(ad);
        ClickReporter.reportInstallDone(ad);
        ClickReporter.reportStatusCode(ad, true);

        List<String> q = received(5);
        assertEquals("e=click", q.get(0));
        assertTrue(q.get(1), q.get(1).matches("e=dl&t=\\d{13}"));
        assertTrue(q.get(2), q.get(2).matches("e=inst&ms=\\d{13}"));
        assertTrue(q.get(3), q.get(3).matches("e=show&w=640&h=100&id=&s=\\d{10}"));
        assertEquals("e=status&status_code=1", q.get(4));
    }

    @Test
    public void exposureGoesOutOnceWithMacrosFilled() throws Exception {
        AdInfo2 ad = new AdInfo2();
        // Display mode 30 feeds the duration and end-time macros.
        ad.setDisplayMode(30);
        ad.setTrackingUrls(urls("e=exp&end=__ENDTIME__&last=__LAST_FRAME__&dur=__DURATION__"));
        AdEventUrls eventUrls = new AdEventUrls();
        eventUrls.setExposureUrls(urls("e=dexp&s=__STATUS__"));
        ad.setEventUrls(eventUrls);
        ad.setImageGroups(Collections.singletonList(group(100, "e=g100&ms=[m_rc_timestamp]")));
        // Exposure fires the tracking URLs, the exposure event URLs and group 100. The second call
        // sends nothing, so there are three requests in all.
        AdEventReporter reporter = new AdEventReporter(ad);

        reporter.reportExposure();
        reporter.reportExposure();

        List<String> q = received(3);
        // __STATUS__ fills 0. At exposure __ENDTIME__ and __LAST_FRAME__ fill 0, while
        // __DURATION__ takes 30.
        assertEquals("e=dexp&s=0", q.get(0));
        assertEquals("e=exp&end=0&last=0&dur=30", q.get(1));
        assertTrue(q.get(2), q.get(2).matches("e=g100&ms=\\d{13}"));
    }

    @Test
    public void videoEventsFollowTheirOnceOnlyAndOrderRules() throws Exception {
        AdInfo2 ad = new AdInfo2();
        ad.setDisplayMode(30);
        AdEventUrls eventUrls = new AdEventUrls();
        eventUrls.setStartUrls(urls("e=start"));
        eventUrls.setFirstQuartileUrls(urls("e=q1&end=__ENDTIME__"));
        eventUrls.setMidpointUrls(urls("e=q2&end=__ENDTIME__"));
        eventUrls.setThirdQuartileUrls(urls("e=q3&end=__ENDTIME__"));
        eventUrls.setPlayEndUrls(urls("e=end&end=__ENDTIME__&last=__LAST_FRAME__"));
        eventUrls.setCloseUrls(urls("e=close"));
        ad.setEventUrls(eventUrls);
        ad.setImageGroups(Arrays.asList(group(102, "e=pause&end=__ENDTIME__&last=__LAST_FRAME__"),
                group(104, "e=half&end=__ENDTIME__"), group(105, "e=quarter&end=__ENDTIME__"),
                group(106, "e=three&end=__ENDTIME__")));
        AdEventReporter reporter = new AdEventReporter(ad);
        new AdEventReporter(new AdInfo2()).reportVideoEnd(); // without event URLs nothing goes out

        reporter.reportVideoThirdQuartile(); // waits for the first quartile
        assertNull(server.take(300));
        reporter.reportVideoStart();
        // Looped twice to show that each quartile goes out only once.
        for (int i = 0; i < 2; i++) {
            reporter.reportVideoFirstQuartile();
            reporter.reportVideoMidpoint();
            reporter.reportVideoThirdQuartile();
        }
        reporter.reportVideoQuarter();
        reporter.reportVideoHalfway();
        reporter.reportVideoThreeQuarters();
        reporter.reportVideoPause();
        reporter.reportVideoEnd();
        reporter.reportVideoClose();

        // Groups 105, 104 and 106 take a quarter, a half and three quarters of 30, truncated to 7,
        // 15 and 22. Pause and end report end=30 and last=1.
        assertEquals(Arrays.asList("e=close", "e=end&end=30&last=1", "e=half&end=15", "e=pause&end=30&last=1",
                "e=q1&end=30", "e=q2&end=30", "e=q3&end=30", "e=quarter&end=7", "e=start", "e=three&end=22"), received(10));
    }

    @Test
    public void uploadReachesServerSignedAndDecryptable() throws Exception {
        AdInfo2 ad = new AdInfo2();
        ad.setAdId("ad-9");
        ad.setSourceId("src-3");

        new AdEventReporter(ad).uploadReportData();

        AdServerStub.Received r = server.take(5000);
        assertEquals(new URL(ApiEndpoints.primaryUploadUrl).getPath(), r.path);
        JSONObject body = new JSONObject(r.body);
        // Field names are the DesCipher-decrypted keys.
        assertEquals("media-1", body.getString(DesCipher.decryptBytes(ReportFieldKeys.mediaIdKey)));
        assertEquals("src-3", body.getString(DesCipher.decryptBytes(ReportFieldKeys.sourceIdKey)));
        assertEquals("ad-9", body.getString(DesCipher.decryptBytes(ReportFieldKeys.adIdKey)));
        assertEquals("user-1", body.getString(DesCipher.decryptBytes(ReportFieldKeys.uidKey)));
        assertEquals("custom-1", body.getString(DesCipher.decryptBytes(ReportFieldKeys.customDataKey)));
        String nonce = body.getString(DesCipher.decryptBytes(ReportFieldKeys.nonceKey));
        long ts = body.getLong(DesCipher.decryptBytes(ReportFieldKeys.timestampKey));
        // The argument order fixes the signature: source id, custom data, media id, nonce,
        // timestamp, uid, ad id.
        String signed = String.format(Locale.CHINA, DesCipher.decryptBytes(ReportFieldKeys.signFormatKey),
                "src-3", "custom-1", "media-1", nonce, ts, "user-1", "ad-9");
        assertEquals(CommonUtils.md5(signed), body.getString(DesCipher.decryptBytes(ReportFieldKeys.signKey)));
    }

    @Test
    public void failedUploadIsReportedWithItsCode() throws Exception {
        // With the stub stopped the upload fails, and the failure is logged under tag SSP with
        // code 1064.
        server.stop();
        server = null;
        AdInfo2 ad = new AdInfo2();
        ad.setAdId("ad-9");

        new AdEventReporter(ad).uploadReportData();

        boolean reported = false;
        // Up to 100 rounds of 50 ms, idling the main looper in case the failure is logged from
        // posted work.
        for (int i = 0; i < 100 && !reported; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            reported = ShadowLog.getLogsForTag("SSP").toString().contains("error code 1064: ");
        }
        assertTrue(reported);
    }
}
