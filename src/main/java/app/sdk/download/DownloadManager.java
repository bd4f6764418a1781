package app.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velderio.ssp.device.CommonUtils;

import app.http.HttpClient;
import app.http.TaskExecutor;
import app.jsbridge.core.DeviceInfo;
import app.sdk.notification.NotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过 HTTP 下载 APK，进度回调给监听器，需要时下载完成后调起安装
 */
public class DownloadManager {
    private final AdInfoBean adInfoBean;
    private final DownloadListener2 listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager(AdInfoBean adInfoBean, DownloadListener2 listener) {
        this.adInfoBean = adInfoBean;
        this.listener = listener;
    }

    /**
     * 使用宿主 Context 开始下载
     */
    public void start() {
        start(DeviceInfo.getContext());
    }

    /**
     * 开始下载，下载在后台线程进行
     */
    public void start(Context context) {
        // The application context is kept so the background download and install receiver do not
        // hold an Activity.
        final Context appContext = context.getApplicationContext();
        final String id = TextUtils.isEmpty(adInfoBean.getId()) ? CommonUtils.md5(adInfoBean.getDownloadUrl()) : adInfoBean.getId();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(appContext, id);
            }
        });
    }

    private void download(final Context context, final String id) {
        // Null when external storage is unavailable; the download then falls back to internal
        // files.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir == null ? context.getFilesDir() : dir, id + ".apk");
        // The same id always updates the same notification, so progress replaces itself instead of
        // stacking.
        final int notifyId = id.hashCode();
        NotificationCompat.Builder notification = null;
        if (adInfoBean.isShowNotification()) {
            // Built on the worker thread, so the icon is fetched before any progress is shown.
            notification = NotificationManager.builder().setContentTitle("正在下载").setOnlyAlertOnce(true)
                    .setLargeIcon(new HttpClient().loadBitmap(adInfoBean.getIconUrl()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart(id);
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(adInfoBean.getDownloadUrl()).openConnection();
            if (!TextUtils.isEmpty(adInfoBean.getMimeType())) {
                connection.setRequestProperty("Accept", adInfoBean.getMimeType());
            }
            final int code = connection.getResponseCode();
            // Any status but 200, including redirects the connection did not follow, is reported
            // with its code and nothing is written.
            if (code != HttpURLConnection.HTTP_OK) {
                postError(id, code, connection.getResponseMessage());
                return;
            }
            // -1 when the server gives no length; percent then stays 0 and the notification bar is
            // indeterminate.
            final long total = connection.getContentLengthLong();
            long startTime = SystemClock.elapsedRealtime();
            long downloaded = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // Example: 3,500,000 of 7,000,000 bytes gives 50.
                    final int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    // Progress is posted only when the whole percent changes, at most about 101
                    // times per download.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // Copied into a final so the posted runnable sees this value, not a later
                        // one.
                        final long done = downloaded;
                        // Bytes per second averaged since the start; max(1, …) avoids dividing by
                        // zero in the first millisecond. Example: 2,000,000 bytes in 4,000 ms
                        // gives 500,000.
                        final long speed = done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - startTime);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgress(id, done, speed, total, percent);
                            }
                        });
                        if (notification != null) {
                            NotificationManager.notify(notifyId, notification.setProgress(100, percent, total <= 0));
                        }
                    }
                }
            }
            if (notification != null) {
                // Max 0 removes the progress bar from the finished notification.
                NotificationManager.notify(notifyId, notification.setContentTitle("下载完成").setProgress(0, 0, false));
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadEnd(id, file.getPath());
                    if (adInfoBean.isAutoInstall()) {
                        // Runs on the main thread, after onDownloadEnd, so the receiver is
                        // registered before the installer opens.
                        install(context, id, file);
                    }
                }
            });
        } catch (Exception e) {
            // Read, write or connection failures report code -1.
            postError(id, -1, e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    private void postError(final String id, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadError(id, code, message);
            }
        });
    }

    /**
     * 调起安装页面，安装完成（收到该包的安装广播）时回调 onInstallEnd
     */
    private void install(final Context context, final String id, final File file) {
        listener.onInstallStart(id);
        // Null when the file is not a readable APK; no receiver is registered then and
        // onInstallEnd never fires, but the installer is still opened.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (packageInfo != null) {
            final String packageName = packageInfo.packageName;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Other packages being added are ignored; the receiver removes itself after
                    // its first match.
                    if (intent.getData() != null && packageName.equals(intent.getData().getSchemeSpecificPart())) {
                        context.unregisterReceiver(this);
                        listener.onInstallEnd(id, file.getPath());
                    }
                }
            }, filter);
        }
        CommonUtils.startInstallActivity(context, file);
    }
}
