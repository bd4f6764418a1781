package app.stats;

import com.velderio.ssp.device.ErrorReporter;

/**
 * 一次请求的耗时统计
 */
public class TimingRecord {
    private int type;
    private int resultCode;
    private long startTime;
    private long endTime;

    public void setType(int type) {
        this.type = type;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void report() {
        // Elapsed time is end minus start, e.g. 1,250 and 1,730 give 480; the "ms" unit holds only
        // if both were set in milliseconds.
        ErrorReporter.logInfo("request type=" + type + " result=" + resultCode + " time=" + (endTime - startTime) + "ms");
    }
}
