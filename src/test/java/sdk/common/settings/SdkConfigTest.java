package sdk.common.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velbeno.kuaishou.addfp.identifier.DeviceIdProviderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Test
    public void initFetchesTheOaidFromTheProviderOfTheDeviceMaker() throws Exception {
        // For each maker the OAID comes from the service bound for that manufacturer. It arrives
        // asynchronously, so the main looper is idled for up to 10 s.
        for (String maker : new String[]{"ASUS", "HUAWEI", "LENOVO"}) {
            ShadowBuild.setManufacturer(maker);
            DeviceIdProviderTest.bindVendorService(maker, "oaid-of-" + maker);
            SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "custom");
            long end = System.currentTimeMillis() + 10000;
            while (!SdkConfig.getOaId().equals("oaid-of-" + maker) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("oaid-of-" + maker, SdkConfig.getOaId());
        }
    }
}
