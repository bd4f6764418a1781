package aidl.content.pm;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * PackageManager.getPackageSizeInfo 的回调接口
 */
public interface PackageStatsObserver extends IInterface {

    void onStatsCompleted(PackageStats pStats, boolean succeeded);

    abstract class Stub extends Binder implements PackageStatsObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
