package app.sdk.download;

/**
 * DownloadListener2 的空实现，只需覆写关心的回调
 */
public class DownloadListener implements DownloadListener2 {
    /**
     * Every callback is empty, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onDownloadStart(String mid) {
    }

    @Override
    public void onDownloadProgress(String mid, double downloaded, long speed, long total, int percent) {
    }

    @Override
    public void onDownloadError(String mid, int errorCode, String message) {
    }

    @Override
    public void onDownloadEnd(String mid, String path) {
    }

    @Override
    public void onInstallStart(String mid) {
    }

    @Override
    public void onInstallEnd(String mid, String path) {
    }
}
