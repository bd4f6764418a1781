/*
 * Carries a result payload and its callback from a worker thread to ResponseHandler.
 */
package app.http;

import com.velderio.ssp.base.listener.RequestCallback;

/**
 * 请求实体
 */

public class RequestTask {
    public String payload;
    public RequestCallback callback;
}
