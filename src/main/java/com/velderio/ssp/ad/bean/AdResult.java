package com.velderio.ssp.ad.bean;

/**
 * Result with a numeric status and an optional detail. Only status 0 is success, so a
 * default-constructed result reports success.
 */
public class AdResult {
    private int status;
    private Detail detail;

    /**
     * May be null when no detail was set.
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

    public boolean isSuccess() {
        return status == 0;
    }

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

}
