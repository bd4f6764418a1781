package app.sdk.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velderio.ssp.device.CommonUtils;

import app.jsbridge.core.DeviceInfo;

/**
 * SDK 的系统通知：H5 页面的通知与下载进度
 */
public class NotificationManager {
    private static final String CHANNEL_ID = "ssp";
    private static int nextId = 1;

    /**
     * 通知是否开启
     */
    public static boolean isEnabled() {
        // Throws if DeviceInfo has no context yet.
        return NotificationManagerCompat.from(DeviceInfo.getContext()).areNotificationsEnabled();
    }

    /**
     * 显示一条通知
     */
    public static void show(DetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        // Each call takes a new id, so shown messages never replace one another.
        notify(nextId++, builder().setContentTitle(detailBean.getTitle()).setContentText(detailBean.getContent()).setAutoCancel(true));
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openSettings() {
        Context context = DeviceInfo.getContext();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Needed because the held context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * SDK 渠道上的通知构造器
     */
    public static NotificationCompat.Builder builder() {
        Context context = DeviceInfo.getContext();
        // Channels exist only from Android 8.0; creating one that already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CommonUtils.getAppName(), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_notify_more);
    }

    /**
     * 发出或更新编号为 id 的通知
     */
    public static void notify(int id, NotificationCompat.Builder builder) {
        // Reusing an id replaces that notification instead of adding one.
        NotificationManagerCompat.from(DeviceInfo.getContext()).notify(id, builder.build());
    }
}
