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

import app.crypto.DesCipher;
import app.endpoints.EndpointKeys;

import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Before
    public void setUp() {
        // This runs before every test, and "user-1" is what getUserId must return.
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "custom");
    }

    @Test
    public void storedValuesKeepTheirOwnKeys() {
        CommonUtils.setDeviceToken("device-token");
        CommonUtils.setCachedToken("cached-token");
        CommonUtils.setSecondaryId("second");
        // An empty id does not overwrite a stored one, so "second" is still expected below.
        CommonUtils.setSecondaryId("");
        CommonUtils.setCachedUserAgent("agent");
        CommonUtils.saveIntPref("count", 7);

        assertEquals("user-1", CommonUtils.getUserId());
        assertEquals("device-token", CommonUtils.getDeviceToken());
        assertEquals("cached-token", CommonUtils.getCachedToken());
        assertEquals("second", CommonUtils.getSecondaryId());
        assertEquals("agent", CommonUtils.getCachedUserAgent());
        // A session id that was never set reads as "", not null.
        assertEquals("", CommonUtils.getSessionId());
        assertEquals(7, CommonUtils.getIntPref("count"));
        // A missing int key defaults to 1, not 0.
        assertEquals(1, CommonUtils.getIntPref("missing"));
        assertTrue(CommonUtils.isEnabledFlag());
    }

    @Test
    public void serverConfigIsStoredEncryptedAndFoundByKey() {
        String config = "{\"items\":[{\"key\":\"a\",\"value\":\"1\"},{\"key\":\"a\",\"value\":\"2\"},{\"key\":\"b\",\"value\":\"x\"}]}";
        CommonUtils.setServerConfig(config);

        assertEquals(config, CommonUtils.getServerConfig());
        // The raw preference must not contain the plain text, so the value is stored encrypted and
        // getServerConfig decrypts it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(DesCipher.decryptBytes(EndpointKeys.PREFS_NAME), 0)
                .getString(DesCipher.decryptBytes(EndpointKeys.ENCRYPTED_CONFIG_KEY), "").contains("items"));
        // Key "a" occurs twice, and the first item ("1") wins.
        assertEquals("1", CommonUtils.findConfigItem("a").getValue());
        assertEquals("x", CommonUtils.findConfigItem("b").getValue());
        assertNull(CommonUtils.findConfigItem("c"));
        assertTrue(CommonUtils.isChannelEmpty());
    }

    @Test
    public void appConfigRoundTrip() {
        // This is null before any save, because each test starts with empty preferences.
        assertNull(CommonUtils.getAppConfig());
        ItemBean item = new ItemBean();
        item.setKey("k");
        item.setValue("v");
        ConfigBean config = new ConfigBean();
        config.setVersion(3);
        config.setItems(Arrays.asList(item));
        CommonUtils.saveAppConfig(config);

        ConfigBean stored = CommonUtils.getAppConfig();
        assertEquals(3, stored.getVersion());
        assertEquals("k", stored.getItems().get(0).getKey());
        assertEquals("v", stored.getItems().get(0).getValue());
    }

    @Test
    public void md5AndBlockList() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
        // Empty input gives "", not the digest of an empty string.
        assertEquals("", CommonUtils.md5(""));
        // The block list is a JSON array and a match is a case-sensitive substring; an unparsable
        // list matches nothing.
        assertTrue(CommonUtils.matchesBlockList("[\"ABC\",\"DEF\"]", "xxDEFyy"));
        assertFalse(CommonUtils.matchesBlockList("[\"ABC\"]", "abc"));
        assertFalse(CommonUtils.matchesBlockList("not json", "abc"));
        assertTrue(CommonUtils.getStatusBarHeight() > 0);
    }
}
