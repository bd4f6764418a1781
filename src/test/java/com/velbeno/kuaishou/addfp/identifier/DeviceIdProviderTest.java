package com.velbeno.kuaishou.addfp.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.velbeno.kuaishou.addfp.identifier.asus.AsusIdProvider;
import com.velbeno.kuaishou.addfp.identifier.huawei.HuaweiIdProvider;
import com.velbeno.kuaishou.addfp.identifier.zui.ZuiIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import device.oaid.callback.IdCallback;
import sdk.common.settings.SdkConfig;
import vendor.idservice.VendorIdService;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {
    /**
     * These actions must match the intents the providers bind. bindVendorService registers its
     * service under the same values.
     */
    static final String ASUS_ACTION = "com.asus.msa.action.ACCESS_DID";
    static final String HUAWEI_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";

    private Application app;
    /** each result as "success:provider" */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Both lists are synchronized because the callback runs on the fetch thread while assertions
     * read them on the test thread.
     */
    private final List<DeviceIdProvider> providers = Collections.synchronizedList(new ArrayList<DeviceIdProvider>());
    private final IdCallback callback = new IdCallback() {
        @Override
        public void onResult(boolean success, DeviceIdProvider provider) {
            results.add(String.valueOf(success));
            providers.add(provider);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.init(app, "media-1", "user-1", "custom");
    }

    /** Binds the stand-in service, answering with id, to the intent of the maker's provider. */
    public static void bindVendorService(String maker, String id) {
        Intent intent;
        // Only one maker's branch sets a token; the others pass null.
        String token = null;
        if ("ASUS".equals(maker)) {
            intent = new Intent(ASUS_ACTION).setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                    "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        } else if ("HUAWEI".equals(maker)) {
            intent = new Intent(HUAWEI_ACTION).setPackage("com.huawei.hwid");
            token = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
        } else {
            // Any maker other than the two named takes this branch, so "ZUK" gets this intent.
            intent = new Intent().setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        }
        // The maker string becomes the component's package, giving each maker a distinct component
        // name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(maker, "IdService"), new VendorIdService(token, id));
    }

    /** Runs fetch off the main thread, as the SDK does, while the main looper delivers the connection. */
    private void fetch(final DeviceIdProvider provider) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                provider.fetch(callback);
            }
        });
        // The main looper is idled every 10 ms until the thread ends. If fetch waits for the
        // connection, joining without idling would never let the connection be delivered.
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
    }

    @Test
    public void eachProviderDeliversTheIdOfItsVendorService() throws Exception {
        bindVendorService("ASUS", "asus-oaid");
        bindVendorService("HUAWEI", "huawei-oaid");
        bindVendorService("ZUK", "zui-oaid");
        DeviceIdProvider[] all = {new AsusIdProvider(app, callback), new HuaweiIdProvider(app, callback),
                new ZuiIdProvider(app, callback)};
        String[] ids = {"asus-oaid", "huawei-oaid", "zui-oaid"};
        for (int i = 0; i < all.length; i++) {
            fetch(all[i]);
            // Each fetch completes before the next starts, so index i of both lists belongs to
            // provider i.
            assertEquals("true", results.get(i));
            assertSame(all[i], providers.get(i));
            assertEquals(ids[i], all[i].getOaid());
        }
        assertEquals(3, results.size());
    }

    @Test
    public void unboundServiceOrEmptyIdReportsFailure() throws Exception {
        // With the action unbindable, bindService fails, yet the callback still fires, with false.
        shadowOf(app).declareActionUnbindable(HUAWEI_ACTION);
        HuaweiIdProvider huawei = new HuaweiIdProvider(app, callback);
        fetch(huawei);
        // The service binds here, but an empty id still counts as failure.
        bindVendorService("ASUS", "");
        AsusIdProvider asus = new AsusIdProvider(app, callback);
        fetch(asus);

        assertEquals("[false, false]", results.toString());
        assertSame(huawei, providers.get(0));
        assertSame(asus, providers.get(1));
        // A failed fetch leaves the id as an empty string, not null.
        assertEquals("", huawei.getOaid());
    }
}
