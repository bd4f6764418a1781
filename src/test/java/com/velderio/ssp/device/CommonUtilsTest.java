package com.velderio.ssp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.velderio.ssp.base.bean.ConfigBean;
import com.velderio.ssp.base.bean.ItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Before
    public void setUp() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "custom");
    }

    @Test
    public void storedValuesKeepTheirOwnKeys() {
        CommonUtils.setDeviceToken("device-token");
        CommonUtils.setCachedToken("cached-token");
        CommonUtils.setSecondaryId("second");
        CommonUtils.setSecondaryId("");
        CommonUtils.setCachedUserAgent("agent");
        CommonUtils.saveIntPref("count", 7);

        assertEquals("user-1", CommonUtils.getUserId());
        assertEquals("device-token", CommonUtils.getDeviceToken());
        assertEquals("cached-token", CommonUtils.getCachedToken());
        assertEquals("second", CommonUtils.getSecondaryId());
        assertEquals("agent", CommonUtils.getCachedUserAgent());
        assertEquals("", CommonUtils.getSessionId());
        assertEquals(7, CommonUtils.getIntPref("count"));
        assertEquals(1, CommonUtils.getIntPref("missing"));
        assertTrue(CommonUtils.isEnabledFlag());
    }
}
