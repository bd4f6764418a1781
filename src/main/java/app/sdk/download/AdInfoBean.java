package app.sdk.download;

/**
 * 下载任务：下载地址与下载完成后的处理方式
 */
public class AdInfoBean {
    /**
     * When empty, DownloadManager uses the MD5 of downloadUrl instead; this id names the file and
     * the notification.
     */
    private String id;
    private String downloadUrl;
    /**
     * If set, sent as the Accept header of the download request.
     */
    private String mimeType;
    private String iconUrl;
    /**
     * On by default; autoInstall stays off unless set.
     */
    private boolean showNotification = true;
    private boolean autoInstall;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }
}
