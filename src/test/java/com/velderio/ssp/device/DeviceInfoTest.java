package com.velderio.ssp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.init(app, "media-1", "user-1", "");
    }

    /**
     * Each package gets one signature, so the signature lists below have a single entry.
     */
    private static PackageInfo packageInfo(String name, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.signatures = new Signature[]{signature};
        return info;
    }

    @Test
    public void readsScreenIdsAndStorage() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, DeviceInfo.getScreenWidth());
        assertEquals(metrics.heightPixels, DeviceInfo.getScreenHeight());
        assertEquals(metrics.densityDpi, DeviceInfo.getDpi());
        // 0 is expected with the default test configuration.
        assertEquals(0, DeviceInfo.getScreenOrientation());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getAndroidId());
        // There are 100 blocks in all, 40 free and 30 available. Available storage counts the 30,
        // so it is 30% of the total: with block size S, that is 100·S and 30·S.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        assertEquals(DeviceInfo.getDataStorageTotal() * 30 / 100, DeviceInfo.getDataStorageAvailable());
        assertTrue(DeviceInfo.getDataStorageAvailable() > 0);
        // Only the sign is checked, so any positive network type passes.
        assertEquals(1, DeviceInfo.getNetworkType() > 0 ? 1 : 0);
    }

    @Test
    public void listsInstalledAppsAndSignatures() throws Exception {
        Signature signature = new Signature(new byte[]{1, 2, 3});
        // Installing through the package manager shadow makes the package visible to both
        // getInstalledApps and isPackageInstalled.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.game", signature));

        JSONArray apps = DeviceInfo.getInstalledApps();
        boolean found = false;
        for (int i = 0; i < apps.length(); i++) {
            found |= "com.example.game".equals(apps.getJSONObject(i).getString("packageName"));
        }
        assertTrue(found);
        assertTrue(CommonUtils.isPackageInstalled("com.example.game"));

        List<String> md5 = AppSignatures.getMd5Signatures("com.example.game");
        // This is the MD5 of the signature bytes {1, 2, 3}, written as uppercase hex pairs joined
        // by colons.
        assertEquals("52:89:DF:73:7D:F5:73:26:FC:DD:22:59:7A:FB:1F:AC", md5.get(0));
        assertEquals(1, AppSignatures.getSha256Signatures("com.example.game").size());
        // An unknown package gives an empty list rather than an exception.
        assertTrue(AppSignatures.getMd5Signatures("com.example.none").isEmpty());
    }

    @Test
    public void locationOnlyWithPermission() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A fix exists and GPS is enabled, yet the result is null until fine location is granted.
        assertNull(DeviceInfo.getLastLocation());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = DeviceInfo.getLastLocation();
        assertNotNull(location);
        assertEquals(31.2, location.getLatitude(), 0.0001);
    }

    @Test
    public void startInstallActivityUsesFileProviderUri() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own data dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File apk = new File(app.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        // No activity resolves the install intent yet, so nothing is started.
        CommonUtils.startInstallActivity(app, apk);
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent viewApk = new Intent(Intent.ACTION_VIEW);
        // The resolver matches this exact intent, so the URI must equal the one
        // startInstallActivity builds: the FileProvider authority plus the "cache" root for the
        // cache dir.
        viewApk.setDataAndType(Uri.parse("content://com.velderio.ssp.SSPFileProvider/cache/game.apk"), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new android.content.pm.ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(viewApk, installer);

        CommonUtils.startInstallActivity(app, apk);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content", started.getData().getScheme());
        assertEquals("com.velderio.ssp.SSPFileProvider", started.getData().getAuthority());
        // Without the read grant the installer could not open the content URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void meidOnLollipopToNougatKeepsFourteenCharacters() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("A0000041234567");
        int sdk = Build.VERSION.SDK_INT;
        // M lies in the Lollipop to Nougat range. The level is restored in finally because the
        // static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            // The 14-character MEID must come back whole.
            assertEquals("A0000041234567", DeviceInfo.getImeiOrMeid(false));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void storageStatsGoOnPastASdCardWithAShortId() {
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("public:8,1",
                new File("/storage/1234-5678"), "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setFsUuid("1234-5678").setIsRemovable(true).build());
        // There is no assertion; the test passes if the query does not throw on the removable
        // volume with a short uuid.
        CacheCalculator.getInstance().queryStorageStats(app);
    }
}
