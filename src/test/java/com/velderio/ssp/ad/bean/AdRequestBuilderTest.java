package com.velderio.ssp.ad.bean;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velderio.ssp.ad.core.AdCloseType;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.DeviceInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import app.crypto.DesCipher;
import sdk.common.constants.ReportFieldKeys;
import sdk.common.request.RequestKeys;
import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AdRequestBuilderTest {

    @Before
    public void setUp() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "custom-1");
    }

    /**
     * Every body uses app id "app-1", secret "secret-1", name "Demo" and count 3. Only type, code
     * and token vary.
     */
    private static JSONObject build(AdCloseType type, int code, String token) throws Exception {
        return new JSONObject(new AdRequestBuilder().buildRequestJson("app-1", "secret-1", token, "Demo", type, code, 3));
    }

    /**
     * Field names are kept as encrypted bytes and are decrypted here to get the JSON key to look
     * up.
     */
    private static String key(byte[] field) {
        return DesCipher.decryptBytes(field);
    }

    @Test
    public void bodyHoldsCallerDeviceAndSdkValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
        // 100 total blocks, 20 free and 10 available. The body must carry the available count: 10
        // × BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject body = build(AdCloseType.Banner, 999, "tok-1");

        assertEquals("app-1", body.getString(key(ReportFieldKeys.APP_ID)));
        assertEquals("tok-1", body.getString(key(ReportFieldKeys.TOKEN)));
        assertEquals(3, body.getInt(key(ReportFieldKeys.AD_COUNT)));
        assertEquals("Demo", body.getString(key(ReportFieldKeys.APP_NAME)));
        assertEquals("2.1.0", body.getString(key(ReportFieldKeys.APP_VERSION)));
        assertEquals(DeviceInfo.getModel(), body.getString(key(ReportFieldKeys.MODEL)));
        assertEquals("a1b2c3", body.getString(key(ReportFieldKeys.ANDROID_ID)));
        assertEquals(DeviceInfo.getScreenWidth(), body.getInt(key(ReportFieldKeys.SCREEN_WIDTH)));
        assertEquals(DeviceInfo.getDpi(), body.getInt(key(ReportFieldKeys.DPI)));
        assertEquals(DeviceInfo.getCpuAbi(), body.getString(key(RequestKeys.CPU_ABI)));
        assertEquals(CommonUtils.getUserAgent(), body.getString(key(ReportFieldKeys.USER_AGENT)));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, body.getLong(key(ReportFieldKeys.AVAILABLE_MEMORY)));
        assertEquals("4.5.0", body.getString(key(ReportFieldKeys.SDK_VERSION)));
        assertEquals("user-1", body.getString(key(ReportFieldKeys.UID)));
        assertEquals(CommonUtils.getChannelId(), body.getString(key(ReportFieldKeys.CHANNEL_ID)));
        assertEquals("custom-1", body.getString(key(ReportFieldKeys.CUSTOM_DATA)));
        assertTrue(body.getBoolean(key(ReportFieldKeys.INIT_STATE)));
        // no location permission: no coordinates
        assertFalse(body.has(key(ReportFieldKeys.LATITUDE)));
        // 999 is not a banner code, so it is replaced by 101. Banner's type code is 3.
        assertEquals(101, body.getInt(key(ReportFieldKeys.AD_CODE)));
        assertEquals(3, body.getInt(key(ReportFieldKeys.AD_TYPE)));
    }

    @Test
    public void codeIsNormalizedPerAdTypeAndTypeCodeSent() throws Exception {
        // Each row holds the type, the code passed, the code expected and the type code. Codes
        // valid for the type pass through; others become its default (splash 201→202, interaction
        // 101→203, reward and full-screen video 501).
        Object[][] cases = {
                {AdCloseType.Banner, 103, 103, 3},
                {AdCloseType.Splash, 204, 204, 1},
                {AdCloseType.Splash, 201, 202, 1},
                {AdCloseType.Interaction, 205, 205, 2},
                {AdCloseType.Interaction, 101, 203, 2},
                {AdCloseType.RewordVideo, 101, 501, 5},
                {AdCloseType.FullScreenVideo, 204, 501, 8},
        };
        for (Object[] c : cases) {
            JSONObject body = build((AdCloseType) c[0], (Integer) c[1], "");
            assertEquals(c[0] + " " + c[1], c[2], body.getInt(key(ReportFieldKeys.AD_CODE)));
            assertEquals(c[0] + " type", c[3], body.getInt(key(ReportFieldKeys.AD_TYPE)));
            // An empty token is left out of the body rather than sent as "".
            assertFalse(body.has(key(ReportFieldKeys.TOKEN)));
        }
    }
}
