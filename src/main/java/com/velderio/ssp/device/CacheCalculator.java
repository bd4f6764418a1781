/*
 * Reports this app's own cache, data and code sizes to one shared listener. Callers take the
 * lazily created singleton, set a listener, then call calculate. On Android O and later, calculate
 * queries StorageStatsManager for each storage volume. On older releases it calls PackageManager's
 * hidden getPackageSizeInfo through reflection. The listener field is the only shared state, so
 * setting it replaces the receiver for every caller of the singleton, and a failed query only
 * means that no callback comes.
 */
package com.velderio.ssp.device;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class CacheCalculator {
    private static CacheCalculator mInstance;

    private CacheCalculator() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops a
     * thread that waited on the lock from making another instance.
     */
    public static CacheCalculator getInstance() {
        if (mInstance == null) {
            synchronized (CacheCalculator.class) {
                if (mInstance == null) {
                    mInstance = new CacheCalculator();
                }
            }
        }
        return mInstance;
    }

    public interface CacheSizeListener {
        void onSizeCalculated(long cacheSize, long dataSize, long codeSize);
    }

    public CacheSizeListener listener;

    /**
     * Looks up the Linux uid of an installed package and returns -1 when the package is not found;
     * queryStorageStats passes that value on unchanged.
     */
    public int getUid(Context context, String packageName) {
        int uid = -1;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Returns this so calls can be chained, as in getInstance().setListener(l).calculate(context).
     */
    public CacheCalculator setListener(CacheSizeListener listener) {
        this.listener = listener;
        return this;
    }

    public void queryPackageSize(Context context) {
        // Works only for the calling app's own package. The sizes arrive later, through the
        // observer's callback, not when this method returns. A reflection failure, such as the
        // hidden method being absent, is printed and no callback follows.
        try {
            // 通过反射调用 PackageManager 的 getPackageSizeInfo
            Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            getPackageSizeInfo.invoke(context.getPackageManager(), context.getPackageName(), new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    if (listener != null) {
                        listener.onSizeCalculated(pStats.cacheSize, pStats.dataSize, pStats.codeSize);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void queryStorageStats(Context context) {
        // Runs synchronously. It may call the listener several times, once for each storage volume
        // whose stats query returned, and passes that volume's cache, data and app bytes each
        // time.
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
            String uuidStr = storageVolume.getUuid();
            // A volume with no UUID is mapped to UUID_DEFAULT, the primary internal storage. A FAT
            // volume's short id such as "1234-5678" is mapped into the platform's FAT UUID range.
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr.matches("[0-9a-fA-F]{4}-[0-9a-fA-F]{4}")
                    ? "fafafafa-fafa-5afa-8afa-fafa" + uuidStr.replace("-", "") : uuidStr);
            int uid = getUid(context, context.getPackageName());
            StorageStats storageStats = null;
            try {
                // An IOException is printed and leaves storageStats null, so that volume is
                // skipped and the loop goes on to the next one.
                storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (listener != null && storageStats != null)
                listener.onSizeCalculated(storageStats.getCacheBytes(), storageStats.getDataBytes(), storageStats.getAppBytes());
        }
    }

    public void calculate(Context context) {
        // Picks the API by SDK level: O and later use StorageStatsManager, older releases use the
        // reflective call. Any exception is discarded, so a failure shows only as a missing
        // callback.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                queryStorageStats(context);
            } else {
                queryPackageSize(context);
            }
        } catch (Exception e) {
        }
    }
}
