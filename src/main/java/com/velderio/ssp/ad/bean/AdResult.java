/*
 * Holds an answer as an int status, an optional title and message, and optional click and download
 * data. isSuccess checks only the status, so the other parts must be null-checked on their own.
 */
package com.velderio.ssp.ad.bean;

public class AdResult {
    private int status;
    private Detail detail;
    private Data data;

    /**
     * Returns null unless setDetail was called with a value.
     */
    public Detail getDetail() {
        return detail;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Success means status 0. Since an int field starts at 0, an instance whose status was never
     * set also reports success.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    /**
     * May be null when the answer carried no data.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Title and message are plain strings with no checks, and either one may be null.
     */
    public static class Detail {
        private String title;
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Download info of an ad whose download address must first be fetched (action type 99).
     */
    public static class Data {
        /**
         * Both fields stay null until set, and nothing here requires that they be set together.
         */
        private String clickId;
        private String downloadUrl;

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
