package app.sdk.download;

/**
 * 下载与安装过程回调，在主线程调用
 */
public interface DownloadListener2 {
    void onDownloadStart(String mid);

    /**
     * @param downloaded 已下载字节数
     * @param speed      平均速度，字节/秒
     * @param total      总字节数，未知时为 -1
     * @param percent    已下载百分比
     */
    void onDownloadProgress(String mid, double downloaded, long speed, long total, int percent);

    /**
     * @param errorCode HTTP 状态码，读写异常时为 -1
     */
    void onDownloadError(String mid, int errorCode, String message);

    void onDownloadEnd(String mid, String path);

    void onInstallStart(String mid);

    /**
     * Called only when the install broadcast for the APK's package arrives, so it may never come.
     */
    void onInstallEnd(String mid, String path);
}
